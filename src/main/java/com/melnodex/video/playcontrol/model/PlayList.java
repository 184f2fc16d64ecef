/*
 * Keeps an ordered list of beans with a cursor index and a play mode, and moves the cursor with
 * next and previous. The index is -1 until set, and setIndex and removeById keep it inside the
 * list or at 0. The public current field is separate from the cursor: getBeanId reads it, while
 * getCurrent, getCurrentId and getCurrentTitle read the item at the index.
 */
package com.melnodex.video.playcontrol.model;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;

import lib.base.core.log.Logger;

import java.util.List;

public class PlayList extends BeanList<CommonBean> {
    private static final long serialVersionUID = 1L;
    /**
     * -1 means no position, so getCurrent returns null.
     */
    private int index = -1;
    private PlayMode playMode = PlayMode.ORDER;
    public CommonBean current;

    public PlayList(CommonBean current) {
        this.current = current;
    }

    public PlayMode getPlayMode(PlayMode normal) {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * Removes only the first bean with a matching id. If it sat at or before the cursor, the
     * cursor drops by one but not below 0: with index 2, removing position 1 gives 1.
     */
    public void removeById(int id) {
        if (size() == 0)
            return;
        int i = 0;
        for (CommonBean bean : this) {
            if (bean.id == id) {
                remove(bean);
                if (i <= index)
                    index = Math.max(0, --index);
                return;
            }
            i++;
        }
    }

    /**
     * An out-of-range index falls back to 0, or to -1 when the list is empty: with 3 items, 5
     * becomes 0.
     */
    public void setIndex(int index) {
        if (isValidIndex(index))
            this.index = index;
        else if (size() == 0)
            this.index = -1;
        else
            this.index = 0;
        Logger.d("HistoryDataMgr", "setIndex::" + index);
    }

    public int getBeanId() {
        return current == null ? 0 : current.id;
    }

    public CommonBean getCurrent() {
        return isValidIndex(index) ? get(index) : null;
    }

    public int getIndex() {
        return index;
    }

    public String getCurrentTitle() {
        final CommonBean bean = getCurrent();
        return bean == null ? "" : bean.title;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * ORDER and CIRCLE both wrap: with 3 items, index 2 goes to 0 and index -1 goes to 0. SINGLE
     * leaves the index unchanged, or starts at 0 while no position has been set.
     */
    public CommonBean next() {
        if (size() == 0)
            return null;
        switch (playMode) {
            case ORDER:
                index = (++index) % size();
                break;
            case CIRCLE:
                index = (++index) % size();
                break;
            case SINGLE:
            default:
                if (!isValidIndex(index))
                    index = 0;
                break;
        }
        return get(index);
    }

    public int getCurrentId() {
        final CommonBean bean = getCurrent();
        return bean == null ? -1 : bean.id;
    }

    /**
     * There is no wrap before the first item, since index 0 returns null. From -1 with 3 items the
     * formula gives 1.
     */
    public CommonBean previous() {
        if (index == 0 || size() == 0)
            return null;
        index = (size() + index - 1) % size();
        return get(index);
    }

    public boolean hasCurrent() {
        return isValidIndex(index);
    }

    public boolean isFirst() {
        return index == 0;
    }

    public boolean isLast() {
        // An empty list counts as last.
        return size() == 0 ? true : index == size() - 1;
    }

    private boolean isValidIndex(int i) {
        return i >= 0 && i < size();
    }

    /**
     * Equal when both current fields are null or share an id, and the items match id by id at each
     * position; a null item makes the lists differ. Index and play mode are not compared.
     */
    public boolean isSameList(PlayList other) {
        if (other == null)
            return false;

        if (other.current != null && this.current != null) {
            if (other.current.id != this.current.id)
                return false;
        } else if (other.current != null || this.current != null)
            return false;

        if (this.size() != other.size())
            return false;

        for (int i = 0; i < this.size(); i++) {
            if (this.get(i) == null || other.get(i) == null || (this.get(i).id != other.get(i).id))
                return false;
        }
        return true;
    }

    /**
     * setIndex clamps the given index against the copied items.
     */
    public PlayList(CommonBean currentBean, List<CommonBean> beans, int index) {
        this.clear();
        this.current = currentBean;
        this.addAll(beans);
        this.setIndex(index);
    }
}
