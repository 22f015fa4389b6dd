/*
 * Wraps a list of items for a RecyclerView and adds up to four extra rows around them: a header at
 * the top, a load-more row and a footer at the bottom, and an empty-state row when there is no
 * data. getItemCount and getItemViewType decide which positions are extra rows by returning
 * reserved view types. onCreateViewHolder and onBindViewHolder build and fill those rows, and hand
 * data rows to subclass methods with the header offset removed. Binding the load-more row is what
 * asks the listener for the next page. addData, removeItem, setData and clearData change the
 * stored list and notify the view.
 */
package com.lorvevia.m3456.view.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.view.recyclerview.holder.ContainerViewHolder;
import com.lorvevia.m3456.view.recyclerview.holder.FixedViewHolder;
import com.lorvevia.m3456.view.recyclerview.holder.LoadMoreViewHolder;
import com.lorvevia.m3456.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

/**
 * Description: 封装RecyclerView自动加载更多
 */
public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Header and footer each add one row to the count; headerEnabled also moves every data index
     * down by one.
     */
    private boolean headerEnabled;
    private boolean footerEnabled;
    private boolean loadMoreEnabled;
    /**
     * When true, the matching header or footer row is still shown while the list is empty and the
     * empty row is enabled; when false it is left out.
     */
    private boolean headerOnEmpty = false, footerOnEmpty = false;
    private boolean emptyEnabled = false;
    /**
     * Chooses what the bound load-more row shows: a failed view that retries on tap, or a loading
     * view that requests the next page at once.
     */
    private boolean retryOnFailure = false;
    private View headerView, footerView;
    /**
     * Layout used for the load-more row when no cached view can be reused; 0 means fall back to
     * the default layout.
     */
    @LayoutRes
    private int loadMoreLayoutRes;
    /**
     * Held by reference: setData stores the caller's list, and addData, removeItem and clearData
     * change that same list in place.
     */
    protected List<T> items;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private String networkErrorMessage = "网络连接异常";
    /**
     * emptyView is read on every bind of the empty row and must be non-null by then.
     */
    private View loadMoreView, emptyView;

    public int getDataCount() {
        return items != null? items.size() : 0;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Four reserved view types mark the extra rows, and any other value comes from
        // getDataItemViewType, so data types must avoid Integer.MIN_VALUE and the top three int
        // values.
        switch (viewType) {
            case Integer.MIN_VALUE: // header
                viewHolder = createHeaderViewHolder(parent);
                break;
            case Integer.MAX_VALUE - 2: // empty
                // The empty and footer rows share one container layout; their content is added
                // only at bind time.
                viewHolder = new ContainerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_empty_view, parent, false));
                break;
            case Integer.MAX_VALUE - 1: // footer
                viewHolder = new ContainerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_empty_view, parent, false));
                break;
            case Integer.MAX_VALUE: // load more
                viewHolder = createLoadMoreViewHolder(parent);
                break;
            default:
                viewHolder = createDataViewHolder(parent,viewType);
                break;
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's view type, not its position, selects the row kind, matching the reserved
        // values returned by getItemViewType.
        switch (holder.getItemViewType()) {
            case Integer.MIN_VALUE: // header
                holder.itemView.setVisibility(headerEnabled ? View.VISIBLE : View.GONE);
                break;
            case Integer.MAX_VALUE: // load more
                // The row is hidden when the count holds nothing beyond the extra rows or load
                // more is off. For example, a header, a footer, load more and three items give a
                // count of 6 against 3 extras, so the row is visible.
                if (getItemCount() <= getExtraItemCount() || !loadMoreEnabled) {
                    ((LoadMoreViewHolder) holder).itemView.setVisibility(View.GONE);
                } else {
                    ((LoadMoreViewHolder) holder).itemView.setVisibility(View.VISIBLE);
                    // In failure mode the listener is not called on bind; a tap on the failed view
                    // switches back to loading and asks again.
                    if (retryOnFailure) {
                        ((LoadMoreViewHolder) holder).loadingView.setVisibility(View.GONE);
                        ((LoadMoreViewHolder) holder).loadFailedView.setVisibility(View.VISIBLE);
                        ((LoadMoreViewHolder) holder).loadFailedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LoadMoreViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                                ((LoadMoreViewHolder) holder).loadFailedView.setVisibility(View.GONE);
                                if(loadMoreListener != null){
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        });
                    } else {
                        ((LoadMoreViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                        ((LoadMoreViewHolder) holder).loadFailedView.setVisibility(View.GONE);
                        // Showing the row is the trigger: each bind of a visible load-more row in
                        // loading mode calls onLoadMore.
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
                break;
            case Integer.MAX_VALUE - 1: // footer
                // The footer view appears only when load more is off, and then the container
                // copies footerView's layout params, which must exist. Otherwise the container is
                // emptied and sized to zero so the row takes no space.
                if (footerEnabled && !loadMoreEnabled) {
                    ((ContainerViewHolder) holder).container.removeAllViews();
                    ((ContainerViewHolder) holder).container.getLayoutParams().height = footerView.getLayoutParams().height;
                    ((ContainerViewHolder) holder).container.getLayoutParams().width = footerView.getLayoutParams().width;
                    ((ContainerViewHolder) holder).container.addView(footerView);
                } else {
                    ((ContainerViewHolder) holder).container.removeAllViews();
                    ((ContainerViewHolder) holder).container.getLayoutParams().height = 0;
                    ((ContainerViewHolder) holder).container.getLayoutParams().width = 0;
                }
                break;
            case Integer.MAX_VALUE - 2: // empty
                ((ContainerViewHolder) holder).container.removeAllViews();
                // A view without layout params gets MATCH_PARENT in both directions, so the empty
                // row fills the list.
                if (emptyView.getLayoutParams() == null) {
                    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                ((ContainerViewHolder) holder).container.getLayoutParams().height = emptyView.getLayoutParams().height;
                ((ContainerViewHolder) holder).container.getLayoutParams().width = emptyView.getLayoutParams().width;
                ((ContainerViewHolder) holder).container.addView(emptyView);

                break;
            default:
                // The adapter itself is the click target, so onClick and onLongClick receive the
                // item view, not a position.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setOnLongClickListener(this);
                // Subclasses get the index into items: with a header, adapter position 1 is item
                // 0.
                bindDataViewHolder(holder, headerEnabled ? position - 1 : position);
                break;
        }
    }
    @Override
    public int getItemCount() {
        // Adds one row each for header and footer, one for load more only when there is data, then
        // the items. A header, load more, a footer and 10 items give 13.
        int count = 0;
        if (loadMoreEnabled && items != null && items.size() > 0) {
            count += 1;
        }
        if (headerEnabled) {
            count += 1;
        }
        if (footerEnabled) {
            count += 1;
        }
        // With no data and the empty row on, the count is rebuilt as the empty row, plus the
        // footer and the header only when their OnEmpty flags are false. With everything enabled
        // and both flags false this gives 3: header, empty, footer.
        if (items == null || items.size() == 0) {
            if(emptyEnabled){
                if (!footerOnEmpty && footerEnabled) {
                    count = 2;
                } else {
                    count = 1;
                }
                if (!headerOnEmpty && headerEnabled) {
                    count = count + 1;
                }
            }
        }
        return count + getDataCount();
    }
    @Override
    public long getItemId(int position) {
        // Returns -1 for the last position when load more is on and the position is not 0; any
        // other position goes through the header offset to getDataItemId.
        if (!loadMoreEnabled || position == 0 || getItemCount() - 1 != position) {
            position = headerEnabled ? position - 1 : position;
            return getDataItemId(position);
        }
        return -1;
    }

    public abstract long getDataItemId(int position);

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: the empty state first, then the header at 0, the footer at
        // the last position, load more just before the footer or at the end, and only then a data
        // type.
        boolean isEmpty = items == null || items.size() == 0;
        if (emptyEnabled && isEmpty) {
            if (!headerOnEmpty && headerEnabled && position == 0) {
                return Integer.MIN_VALUE;
            } else if (!footerOnEmpty && footerEnabled && getItemCount() - 1 == position) {
                return Integer.MAX_VALUE - 1;
            } else {
                return Integer.MAX_VALUE - 2;
            }
        } else if (headerEnabled && position == 0) {
            return Integer.MIN_VALUE;
        } else if (footerEnabled && getItemCount() - 1 == position) {
            return Integer.MAX_VALUE - 1;
        } else {
            if (loadMoreEnabled && !isEmpty) {
                if (footerEnabled) {//最后一个item为FooterView,倒数第二个item为加载更多
                    if (getItemCount() - 2 == position) {
                        return Integer.MAX_VALUE;
                    }
                } else {//最后一个item为加载更多
                    if (getItemCount() - 1 == position) {
                        return Integer.MAX_VALUE;
                    }
                }
            }
            // Data positions lose the header offset before subclasses choose their type.
            position = headerEnabled ? position - 1 : position;
            return getDataItemViewType(position);
        }
    }
    /**
     * A single data type, 0, by default; overrides must stay clear of the reserved values.
     */
    protected int getDataItemViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent,int viewType) ;

    protected abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Tries, in order, the cached view, a fresh inflation of loadMoreLayoutRes and then the
     * default layout; any inflated view is cached for the next call.
     */
    protected RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        // The cached loadMoreView is wrapped again only while it has no parent.
        if (loadMoreView != null && loadMoreView.getParent() == null) {
            return new LoadMoreViewHolder(loadMoreView);
        } else if (loadMoreLayoutRes != 0) {
            loadMoreView = LayoutInflater.from(parent.getContext()).inflate(
                    loadMoreLayoutRes, parent, false);
            return new LoadMoreViewHolder(loadMoreView);
        }
        loadMoreView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_default_more_view, parent, false);
        return new LoadMoreViewHolder(loadMoreView);
    }

    /**
     * headerView must be non-null, and the same instance backs every header holder. Without layout
     * params it gets full width and wrap-content height.
     */
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        if (headerView.getLayoutParams() == null) {
            applyFullWidthParams(headerView);
        }
        return new FixedViewHolder(headerView);
    }

    /**
     * Setting a view clears the resource, and setLoadMoreLayoutRes does the reverse, so the latest
     * call wins. Neither notifies, so the change only reaches holders created later.
     */
    public void setLoadMoreView(View v) {
        loadMoreLayoutRes = 0;
        loadMoreView = v;
    }
    public void setLoadMoreLayoutRes(int res) {
        loadMoreView = null;
        loadMoreLayoutRes = res;
    }
    /**
     * Notifies because the load-more flag changes both the count and the view types.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }
    public int getHeaderCount() {
        return headerEnabled? 1 : 0;
    }
    /**
     * Counts the non-data rows, including load more even with no data, for the visibility check on
     * the load-more row in onBindViewHolder.
     */
    private int getExtraItemCount() {
        int count = 0;
        if (footerEnabled) {
            count = 1;
        }
        if (headerEnabled) {
            count += 1;
        }
        if (loadMoreEnabled) {
            count += 1;
        }
        if (items == null || items.size() == 0) {
            if(emptyEnabled){
                count = 1;
                if (footerEnabled && !footerOnEmpty) {
                    count = 2;
                }
                if (headerEnabled && !headerOnEmpty) {
                    count = count + 1;
                }
            }
        }
        return count;
    }
    /**
     * A null list is replaced by dt itself, and appending the list to itself is skipped. Going
     * from empty to non-empty redraws everything because the empty and load-more rows change.
     * Otherwise the new rows are inserted after the old ones: with a header and 5 items, adding 3
     * inserts at position 6.
     */
    public void addData(List<T> dt) {
        if (items == null) {
            setData(dt);
        } else if (dt != null && dt.size() > 0 && dt != items) {
            int previousSize = items.size();
            items.addAll(dt);
            onDataChanged(items);
            if (previousSize == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(previousSize + getHeaderCount(), dt.size());
            }
        }
    }
    /**
     * Hook called after addData and removeItem change the list; it does nothing by default.
     */
    public void onDataChanged(List<T> items) {

    }
    /**
     * Removes the first equal item and notifies at its adapter position, which is its index plus
     * the header count; a null or absent item does nothing.
     */
    public void removeItem(T item) {
        if (item != null) {
            if (items != null && items.contains(item)) {
                int position = items.indexOf(item);
                items.remove(item);
                if (position != -1) {
                    onDataChanged(items);
                    notifyItemRemoved(position + getHeaderCount());
                }
            }
        }
    }
    public List<T> getData() {
        return items;
    }
    /**
     * Keeps the given list itself, not a copy, and redraws everything.
     */
    public void setData(@NonNull List<T> data) {
        this.items = data;
        notifyDataSetChanged();
    }
    /**
     * Clears the stored list in place, which also empties the list the caller passed to setData.
     */
    public void clearData() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }
    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    /**
     * Returns the listener's answer, so a long press it handles is consumed; without a listener
     * the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            return itemClickListener.onItemLongClick(v);

        }
        return false;
    }

    private void applyFullWidthParams(View v) {
        ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(fullWidthParams);
    }
    public void setLoadMoreListener(OnLoadMoreListener lis) {
        this.loadMoreListener = lis;
    }
    /**
     * Implemented by the owner to fetch the next page; it is called when the load-more row is
     * bound or when the failed view is tapped.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
