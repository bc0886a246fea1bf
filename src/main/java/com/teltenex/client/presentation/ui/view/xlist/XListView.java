/*
 * Adds a header TextView whose height follows a downward pull and a footer TextView that asks for
 * more items. onTouchEvent tracks the raw Y of each move. At the top of the list it grows the
 * header and consumes the move; at the end of the list an upward move calls startLoadMore. On
 * release, a header at or above triggerHeight starts a refresh and is held at that height until
 * stopRefresh; otherwise it collapses. refreshing and loading block repeat requests until the
 * caller calls stopRefresh or stopLoadMore.
 */
package com.teltenex.client.presentation.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always list
 * position 0, so item positions are adapter index + 1. The footer is shown only while loading
 * more is enabled; a tap on it or a pull up at the end of the list loads more.
 */
public class XListView extends ListView {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private TextView headerView, footerView;
    private RefreshListener listener;
    /**
     * pullLoad tracks whether footerView is attached. refreshing and loading are set here and
     * cleared only by stopRefresh and stopLoadMore.
     */
    private boolean pullRefresh = true, pullLoad = false, refreshing, loading;
    /**
     * -1 means no gesture is in progress, so the first move starts measuring from itself.
     */
    private float lastY = -1;
    /**
     * Pull distance that triggers a refresh, also used as the footer height: 60 dp in pixels.
     */
    private int triggerHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Starts at height 0, so the header takes no space until it is pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerHeight));
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is added or removed only on a real change, so it is never added twice.
        if (enable != pullLoad) {
            pullLoad = enable;
            if (enable) {
                addFooterView(footerView, null, false);
            } else {
                removeFooterView(footerView);
            }
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        if (pullLoad && !loading) {
            loading = true;
            footerView.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                // Pulls only when the header row is the first visible and the header is already
                // open or the finger moves down. An upward move on an open header shrinks it.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // The header grows at half the finger's speed.
                    setHeaderHeight((int) (height + dy / 2));
                    // The prompt uses the height from before this move, so the release prompt
                    // appears one move after the header reaches triggerHeight.
                    headerView.setText(height >= triggerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned to the header while the header grows.
                    setSelection(0);
                    return true;
                } else if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Releasing with the header at least triggerHeight tall starts a refresh and parks
                // the header at exactly triggerHeight. A shorter pull collapses it.
                if (pullRefresh && !refreshing && headerView.getLayoutParams().height >= triggerHeight) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    setHeaderHeight(triggerHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
