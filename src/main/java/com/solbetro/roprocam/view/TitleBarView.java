/*
 * Each constructor inflates the layout and caches its four views, so the setters work at any time
 * after construction. Every setter passes straight through to one cached view. setCommonTitle
 * takes View visibility constants for the three parts, e.g. (VISIBLE, VISIBLE, GONE) hides only
 * the right button.
 */
package com.solbetro.roprocam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dkhs.carcamdv.R;

/**
 * Title bar that inflates view_title_bar into itself: a left image button, a centre title and a
 * right text button.
 */
public class TitleBarView extends FrameLayout {
    /**
     * The bar inside the inflated layout; setTitleTopMaging moves it.
     */
    private View m_barLayout = null;
    private ImageButton m_btnLeft = null;
    private TextView m_titleView = null;
    private Button m_btnRight = null;

    public TitleBarView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Runs from every constructor; if an id is missing from the layout, that field stays null and
     * its setters throw.
     */
    private void Init(Context ctx) {
        // With attachToRoot true the views go inside this frame and the call returns this, so the
        // lookups search under it.
        View rootview = LayoutInflater.from(ctx).inflate(R.layout.view_title_bar, this, true);
        m_barLayout = rootview.findViewById(R.id.title_bar_layout);
        m_btnLeft = rootview.findViewById(R.id.title_btn_left);
        m_titleView = rootview.findViewById(R.id.title_text);
        m_btnRight = rootview.findViewById(R.id.title_btn_right);
    }

    public void setCommonTitle(int leftVisibility, int titleVisibility, int rightVisibility) {
        m_btnLeft.setVisibility(leftVisibility);
        m_titleView.setVisibility(titleVisibility);
        m_btnRight.setVisibility(rightVisibility);
    }

    /**
     * res is a string resource id.
     */
    public void setTitleText(int res) {
        m_titleView.setText(res);
    }

    /**
     * res is a drawable resource id.
     */
    public void setBtnLeftImage(int res) {
        m_btnLeft.setImageResource(res);
    }

    public void setBtnRight(int res) {
        m_btnRight.setText(res);
    }

    /**
     * Moves the bar down by px, so that it sits below a translucent status bar.
     */
    public void setTitleTopMaging(int px) {
        // The cast needs the bar's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_barLayout.getLayoutParams();
        // px is in pixels, e.g. the value of ScreenUtil.getStatusBarHeight.
        lp.topMargin = px;
        // Setting the params again makes the view request a new layout; changing the field alone
        // would not move the bar.
        m_barLayout.setLayoutParams(lp);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        m_btnLeft.setOnClickListener(listener);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        m_btnRight.setOnClickListener(listener);
    }
}
