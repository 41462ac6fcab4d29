/*
 * A compound view inflated from main_part_view that shows a title, an optional icon and a
 * clickable text area, and forwards taps and held presses to listeners the caller supplies. Every
 * constructor runs Init, which binds the child views and applies the OEM-dependent styling, so the
 * setters can be called right after construction. A tap on the click text view reaches onClick,
 * which hands the whole LuMainPartView to the custom click listener. setCustomLongPressListener
 * adds a touch listener that times each press and reports long presses separately.
 */
package com.solbetro.roprocam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dkhs.carcamdv.R;
import com.solbetro.roprocam.util.Utils;

public class LuMainPartView extends FrameLayout implements View.OnClickListener {
    private Context mContext = null;

    private TextView m_titleView = null;
    private ImageView m_iconImgView = null;
    private TextView m_clickTextView = null;

    private long mPressDownTime = 0;

    public interface customClickListener {
        void onClick(View v);
    }
    public interface customLongPressListener {
        void onLongPressed();
    }

    public customClickListener mOnClickListener = null;
    private customLongPressListener mLongListener = null;

    public LuMainPartView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public LuMainPartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public LuMainPartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * When Utils.g_current_oem equals Utils.g_oem_carcam, the title takes Utils.carcamTheamColor
     * and the icon background is made transparent; any other value hides the icon until
     * setImageVisible(true) is called.
     */
    private void Init(Context ctx) {
        mContext = ctx;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View rootview = inflater.inflate(R.layout.main_part_view, this, true);
        m_titleView = rootview.findViewById(R.id.titleTextView);
        m_iconImgView = rootview.findViewById(R.id.iconImageView);
        if (Utils.g_current_oem == Utils.g_oem_carcam) {
            m_titleView.setTextColor(Utils.carcamTheamColor);
            m_iconImgView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            m_iconImgView.setVisibility(GONE);
        }

        m_clickTextView = rootview.findViewById(R.id.clickTextView);
        // Only the click text view is wired for clicks, so taps on the title or icon do not reach
        // onClick.
        m_clickTextView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        m_titleView.setText(title);
    }
    public void setImage(int res) {
        m_iconImgView.setImageResource(res);
    }

    public void setCustomClickListener(@Nullable customClickListener listener) {
        mOnClickListener = listener;
    }

    public void setImageVisible(boolean isShow) {
        m_iconImgView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean isShow) {
        m_titleView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * The touch listener is installed only on the first call to this method, and it reads
     * mLongListener at release time, so a later call just swaps the listener.
     */
    public void setCustomLongPressListener(customLongPressListener listener) {
        mLongListener = listener;

        if(m_clickTextView != null) {
            m_clickTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean isLongPress = false;

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // mPressDownTime holds System.currentTimeMillis() at touch-down; for
                        // example, a press at 10000 ms released at 16000 ms gives 6000, which is
                        // over the limit.
                        mPressDownTime = System.currentTimeMillis();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL ) {
                        // a press held longer than 5 seconds counts as a long press
                        if(mPressDownTime != 0 && (System.currentTimeMillis() - mPressDownTime > 5000)) {
                            if(mLongListener != null) {
                                mLongListener.onLongPressed();

                                isLongPress = true;
                            }
                        }
                    }
                    // Returning true on a long-press release consumes the event, so the view's own
                    // touch handling does not see that release and no click follows the long
                    // press; a short press returns false and still clicks normally.
                    return isLongPress;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // A tap does nothing while no click listener is set.
        if (mOnClickListener != null) {
            // The listener receives this compound view, not the inner text view, so callers can
            // tell instances apart by the LuMainPartView they hold.
            mOnClickListener.onClick(this);
        }
    }
}
