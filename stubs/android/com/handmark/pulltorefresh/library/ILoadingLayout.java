// Stand-in for the pull-to-refresh fork's ILoadingLayout (the fork can't be had): the members the app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** Key under which the last update time is kept and shown while pulling down. */
    void setUpdateTimeTag(String tag);

    /** true: pulling up shows "no more data" and loads nothing, until the next pull-down refresh. */
    void setNoMoreData(boolean noMoreData);
}
