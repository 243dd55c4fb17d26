/*
 * A title bar built from its own layout and configured from XML attributes: a home icon, a
 * settings icon, optional left and right icons, and left and right titles. The constructor reads
 * each attribute once, looks up the child views and wires the click handling. The setters change
 * only the titles, or the listeners and menu resource that the click handlers read at the moment
 * of a click, so they can be called at any time after construction.
 */
package com.briravik.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.briravik.android.ui.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaseTopActionBar extends LinearLayout {

    private ImageView mHomeIconImageView;
    private ImageView mSettingsImageView;
    private CircleImageView mLeftIconImageView;
    private ImageView mRightIconImageView;
    private TextView mLeftTitleTextView;
    private TextView mRightTitleTextView;

    private View.OnClickListener mHomeIconClickListener;
    private View.OnClickListener mSettingsIconClickListener;
    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener;
    /**
     * Menu resource for the settings popup, where 0 means no menu. It is read on each settings
     * tap, so setMenu takes effect on the next tap.
     */
    private int mMenuResId;

    public BaseTopActionBar(Context context) {
        this(context, null);
    }

    public BaseTopActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTopActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 使用自定义view的布局
        LayoutInflater.from(context).inflate(R.layout.view_common_top_action_bar, this, true);


        // 获取自定义属性的值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseTopActionBar);
        // Attributes missing from the XML fall back to these defaults: the home and settings icons
        // are off, resource ids are 0 and titles are null.
        boolean hasHomeIcon = a.getBoolean(R.styleable.BaseTopActionBar_hasHomeIcon, false);
        boolean hasSettingsIcon = a.getBoolean(R.styleable.BaseTopActionBar_hasSettingsIcon, false);
        int leftIconResId = a.getResourceId(R.styleable.BaseTopActionBar_leftIconSrc, 0);
        int rightIconResId = a.getResourceId(R.styleable.BaseTopActionBar_rightIconSrc,0);
        mMenuResId = a.getResourceId(R.styleable.BaseTopActionBar_menu, 0);
        String leftTitle = a.getString(R.styleable.BaseTopActionBar_leftTitle);
        String rightTitle = a.getString(R.styleable.BaseTopActionBar_rightTitle);
        a.recycle();

        // 初始化控件
        mHomeIconImageView = findViewById(R.id.top_action_bar_home_icon);
        // Clearing the drawable leaves the view in the layout, and it still receives the click
        // listener set below; it just shows nothing.
        if (!hasHomeIcon) {
            mHomeIconImageView.setImageResource(0);
        }
        // With no custom listener, a tap finishes the hosting Activity if the bar was created with
        // an Activity context; with any other context the tap does nothing.
        mHomeIconImageView.setOnClickListener(v -> {
            if (mHomeIconClickListener == null) {
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            } else {
                mHomeIconClickListener.onClick(v);
            }
        });

        mSettingsImageView = findViewById(R.id.top_action_bar_settings_icon);
        if (!hasSettingsIcon) {
            mSettingsImageView.setImageResource(0);
        }
        // A custom listener takes priority over the menu. Otherwise, each tap builds a new
        // PopupMenu anchored to the settings icon, but only when a menu id is set.
        mSettingsImageView.setOnClickListener(v -> {
            if (mSettingsIconClickListener != null) {
                mSettingsIconClickListener.onClick(v);
            } else if (mMenuResId != 0) {
                PopupMenu popupMenu = new PopupMenu(context, mSettingsImageView);
                popupMenu.inflate(mMenuResId);
                if (mMenuItemClickListener != null) {
                    popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
                }
                popupMenu.show();
            }
        });

        mLeftIconImageView = findViewById(R.id.top_action_bar_left_icon);
        // Unlike the home and settings icons, a side icon without a resource is removed from the
        // layout with GONE rather than cleared.
        if (leftIconResId != 0) {
            mLeftIconImageView.setImageResource(leftIconResId);
        } else {
            mLeftIconImageView.setVisibility(View.GONE);
        }

        mRightIconImageView = (ImageView) findViewById(R.id.top_action_bar_right_icon);
        if (rightIconResId != 0) {
            mRightIconImageView.setImageResource(rightIconResId);
        } else {
            mRightIconImageView.setVisibility(GONE);
        }

        mLeftTitleTextView = findViewById(R.id.top_action_bar_left_title);
        // A missing title attribute yields null, which is replaced by an empty string.
        if (leftTitle != null) {
            mLeftTitleTextView.setText(leftTitle);
        } else {
            mLeftTitleTextView.setText("");
        }

        mRightTitleTextView = (TextView) findViewById(R.id.top_action_bar_right_title);
        if (rightTitle != null) {
            mRightTitleTextView.setText(rightTitle);
        } else {
            mRightTitleTextView.setText("");
        }
    }

    public void setLeftTitle(String leftTitle) {
        mLeftTitleTextView.setText(leftTitle);
    }

    public void setRightTitle(String rightTitle) {
        mRightTitleTextView.setText(rightTitle);
    }

    /**
     * Replaces the default finish-the-Activity behaviour of the home icon; passing null brings
     * that behaviour back.
     */
    public void setHomeIconClickListener(View.OnClickListener listener) {
        this.mHomeIconClickListener = listener;
    }

    /**
     * While this listener is set, settings taps go to it and the popup menu is never shown;
     * passing null re-enables the menu.
     */
    public void setSettingsIconClickListener(View.OnClickListener listener) {
        this.mSettingsIconClickListener = listener;
    }

    /**
     * Applied to each popup as it is created, so a change affects the next menu that opens.
     */
    public void setMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        this.mMenuItemClickListener = listener;
    }

    public void setMenu(int menuResId) {
        this.mMenuResId = menuResId;
    }
}
