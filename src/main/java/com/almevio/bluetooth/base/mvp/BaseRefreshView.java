/*
 * BaseView plus callbacks for list refresh, load-more and adapter updates.
 */
package com.almevio.bluetooth.base.mvp;

public interface BaseRefreshView extends BaseView{
    void notifyAdapter();

    void loadMoreComplete();

    void finishRefresh();

    void finishLoadMore();
}
