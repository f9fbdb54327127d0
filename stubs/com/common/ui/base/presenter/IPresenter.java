// Stand-in for the maker's IPresenter: the lifecycle calls a page passes on to its presenter.
package com.common.ui.base.presenter;

public interface IPresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
