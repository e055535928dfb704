// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: a small working adapter.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x10000111;
    static final int LOADING_VIEW = 0x10000222;
    static final int FOOTER_VIEW = 0x10000333;
    static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;
    private static final int LOAD_FAIL = 3;

    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean nextLoadEnable;
    private boolean loading;
    private int loadStatus = LOAD_DEFAULT;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    // List<? extends T>: Kotlin callers pass ArrayList<X> for a BaseQuickAdapter<Any, ...>; the
    // adapter keeps and edits that very list, as the callers expect.
    @SuppressWarnings("unchecked")
    public BaseQuickAdapter(int layoutResId, List<? extends T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : (List<T>) data;
    }

    public BaseQuickAdapter(List<? extends T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    public void setNewData(List<? extends T> data) {
        this.data = data == null ? new ArrayList<T>() : (List<T>) data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadStatus = LOAD_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> newData) {
        if (newData != data) {
            data.clear();
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = getHeaderCount() + data.size();
        boolean wasEmpty = data.isEmpty();
        data.addAll(newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, newData.size());
        }
    }

    // ---- header, footer, empty view ----

    int getHeaderCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty() ? 1 : 0;
    }

    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newBlock(header.getContext());
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
        return headerLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newBlock(footer.getContext());
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
        return footerLayout.getChildCount() - 1;
    }

    private static LinearLayout newBlock(Context context) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return block;
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, recyclerView);
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout == null || emptyLayout.getChildCount() == 0 ? null : emptyLayout.getChildAt(0);
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView rv) {
        // Binding again just replaces the RecyclerView here; the library throws instead when an
        // adapter is bound a second time.
        recyclerView = rv;
        rv.setAdapter(this);
    }

    public View getViewByPosition(int position, int viewId) {
        // With no RecyclerView known this gives null; the library's two-argument form throws,
        // asking for the RecyclerView to be bound first.
        return getViewByPosition(recyclerView, position, viewId);
    }

    public View getViewByPosition(RecyclerView rv, int position, int viewId) {
        if (rv == null) return null;
        BaseViewHolder holder = (BaseViewHolder) rv.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView rv) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        nextLoadEnable = true;
        loading = false;
        loadStatus = LOAD_DEFAULT;
        if (recyclerView == null) recyclerView = rv;
    }

    private int getLoadMoreCount() {
        if (loadMoreListener == null || !loadMoreEnable || data.isEmpty()) return 0;
        return 1;
    }

    private void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreCount();
        loadMoreEnable = enable;
        if (before != getLoadMoreCount()) notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        if (getLoadMoreCount() == 0) return;
        loading = false;
        nextLoadEnable = true;
        loadStatus = LOAD_DEFAULT;
        notifyItemChanged(getItemCount() - 1);
    }

    public void loadMoreEnd() {
        if (getLoadMoreCount() == 0) return;
        loading = false;
        nextLoadEnable = false;
        loadStatus = LOAD_END;
        notifyItemChanged(getItemCount() - 1);
    }

    /** The page did not load: the footer says so, and a tap on it asks for that page again. */
    public void loadMoreFail() {
        if (getLoadMoreCount() == 0) return;
        loading = false;
        loadStatus = LOAD_FAIL;
        notifyItemChanged(getItemCount() - 1);
    }

    /** Turns load-more off, then back on after layout if the rows fill the list and it can scroll. */
    public void disableLoadMoreIfNotFullPage(final RecyclerView rv) {
        setEnableLoadMore(false);
        if (rv == null) return;
        rv.post(new Runnable() {
            @Override
            public void run() {
                // Load-more comes back on here when the list can scroll either way. The library
                // instead compares the first and last completely visible positions with the item
                // count, and only for linear and staggered layout managers.
                if (rv.canScrollVertically(1) || rv.canScrollVertically(-1)) setEnableLoadMore(true);
            }
        });
    }

    public void disableLoadMoreIfNotFullPage() {
        disableLoadMoreIfNotFullPage(recyclerView);
    }

    private void autoLoadMore() {
        if (loadStatus != LOAD_DEFAULT || !nextLoadEnable) return;
        loadStatus = LOAD_LOADING;
        if (loading) return;
        loading = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMoreRequested();
            }
        };
        if (recyclerView != null) recyclerView.post(request); else request.run();
    }

    private View newLoadMoreView(Context context) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setId(android.R.id.progress);
        TextView text = new TextView(context);
        text.setId(android.R.id.text1);
        text.setPadding(pad, 0, 0, 0);
        view.addView(progress);
        view.addView(text);
        return view;
    }

    private void bindLoadMoreView(BaseViewHolder holder) {
        boolean end = loadStatus == LOAD_END, fail = loadStatus == LOAD_FAIL;
        holder.setGone(android.R.id.progress, !end && !fail);
        holder.setText(android.R.id.text1, end ? "没有更多数据" : fail ? "加载失败，请点我重试" : "正在加载中...");
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- RecyclerView.Adapter ----

    int getDataViewType(int position) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        if (getEmptyCount() == 1) return 1;
        return getHeaderCount() + data.size() + getFooterCount() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyCount() == 1) return EMPTY_VIEW;
        int headers = getHeaderCount();
        if (position < headers) return HEADER_VIEW;
        int pos = position - headers;
        if (pos < data.size()) return getDataViewType(pos);
        return pos - data.size() < getFooterCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    private boolean isSpecialType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER_VIEW: view = headerLayout; break;
            case FOOTER_VIEW: view = footerLayout; break;
            case EMPTY_VIEW: view = emptyLayout; break;
            case LOADING_VIEW:
                view = newLoadMoreView(parent.getContext());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadStatus != LOAD_FAIL) return;
                        loadStatus = LOAD_DEFAULT;
                        notifyItemChanged(getItemCount() - 1);
                    }
                });
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        }
        // This always builds a plain BaseViewHolder, so a subclass given as K fails its cast where
        // it is used. The library creates an instance of the K class by reflection.
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (!isSpecialType(viewType)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                holder.getLayoutPosition() - getHeaderCount());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(
                            BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            autoLoadMore();
            bindLoadMoreView(holder);
        } else if (!isSpecialType(type)) {
            convert(holder, getItem(position - getHeaderCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        if (recyclerView == null) recyclerView = rv;
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Data rows always get span 1 here, overriding any lookup set earlier on the
                    // manager; the library passes data rows to the lookup the manager had before.
                    return isSpecialType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isSpecialType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
