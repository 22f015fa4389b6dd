package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.MainBannerData;
import com.lorvevia.m3456.data.MainLabelObj;
import com.lorvevia.m3456.data.MainRecommendData;
import com.lorvevia.m3456.data.video.VideoModel;
import com.lorvevia.m3456.event.DataChangeEvent;
import com.lorvevia.m3456.ui.holder.AlbumGridHolder;
import com.lorvevia.m3456.ui.holder.AlbumHolder;
import com.lorvevia.m3456.ui.holder.HomeBannerHolder;
import com.lorvevia.m3456.ui.holder.RecommendRowHolder;
import com.lorvevia.m3456.util.DownloadHelper;
import com.lorvevia.m3456.view.recyclerview.BaseLoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home list layout: position 0 is the recommended album row, position 1 is the banner, and items
 * start at position 2. A list given to setDataList instead brings its own leading rows (a
 * MainRecommendData and/or a MainBannerData), so its indexes are the adapter positions; its
 * MainLabelObj entries are category label rows (view type 6).
 */
public class HomeAdapter<T> extends BaseLoadMoreAdapter<T> {
    private Activity activity;
    private String sourceTag = "HOME";
    private boolean bannerVisible = false;
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<>();
    private boolean isRefreshing = true;
    private String downloadTag = "DOWNLOAD";
    private List<Banner> banners = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    /**
     * View types of the rows before the items: 1 recommended albums, 2 banners.
     */
    private int[] fixedRowTypes = {1, 2};
    private List<Object> dataList = new ArrayList<>();

    public HomeAdapter(Activity activity, String sourceTag) {
        this.activity = activity;
        this.sourceTag = sourceTag;
    }

    /**
     * The data is copied into this adapter's own list, and only the banner row is
     * rebound.
     */
    public void setBanners(List<Banner> data) {
        banners.clear();
        banners.addAll(data);
        notifyFixedRowChanged(2);
    }

    /**
     * The data is copied, and only the recommended row is rebound.
     */
    public void setAlbums(List<Album> data) {
        albums.clear();
        albums.addAll(data);
        notifyFixedRowChanged(1);
    }

    private void notifyFixedRowChanged(int type) {
        for (int i = 0; i < fixedRowTypes.length; i++) {
            if (fixedRowTypes[i] == type) {
                notifyItemChanged(isHeaderEnabled() ? i + 1 : i);
                return;
            }
        }
    }

    /**
     * The recommended albums of the first row (same as setAlbums).
     */
    public void setRecommendAlbums(List<Album> data) {
        setAlbums(data);
    }

    /**
     * Takes the whole home list: leading MainRecommendData / MainBannerData blocks become the
     * recommend and banner rows, in their order, and everything after them (home items, labels,
     * albums) the item rows. The list itself is kept and returned by getDataList, so list index
     * and adapter position match.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setDataList(List<Object> data) {
        dataList = data != null ? data : new ArrayList<>();
        albums.clear();
        banners.clear();
        int blocks = 0;
        int[] types = new int[2];
        while (blocks < dataList.size() && blocks < 2) {
            Object block = dataList.get(blocks);
            if (block instanceof MainRecommendData) {
                albums.addAll(((MainRecommendData) block).recommendAlbumList);
                types[blocks] = 1;
            } else if (block instanceof MainBannerData) {
                banners.addAll(((MainBannerData) block).bannerList);
                types[blocks] = 2;
            } else {
                break;
            }
            blocks++;
        }
        int[] fixed = new int[blocks];
        System.arraycopy(types, 0, fixed, 0, blocks);
        fixedRowTypes = fixed;
        List rows = new ArrayList<Object>(dataList.subList(blocks, dataList.size()));
        setData(rows);
    }

    /**
     * The list last given to setDataList (empty before).
     */
    public List<Object> getDataList() {
        return dataList;
    }

    /**
     * Local data changed (a download finished or was removed): every row is bound again.
     */
    public void onDataChange(DataChangeEvent event) {
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // View types come from getDataItemViewType. Any unknown type falls back to the grid
        // holder.
        switch (viewType) {
            case 1: // 推荐列表
                viewHolder = new RecommendRowHolder(parent);
                break;
            case 2: // 焦点图
                viewHolder = new HomeBannerHolder(parent);
                break;
            case 3: // 视频
                viewHolder = new AlbumGridHolder(parent);
                break;
            case 4: // 专辑
                viewHolder = new AlbumHolder(parent);
                break;
            case 6: // 分类标签
                viewHolder = new LabelHolder(parent);
                break;
            default:
                viewHolder = new AlbumGridHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < fixedRowTypes.length) {
            if (fixedRowTypes[position] == 1) { // recommend list
                ((RecommendRowHolder) holder).bindAlbums(albums, sourceTag);
            } else { // banners
                ((HomeBannerHolder) holder).bindBanners(banners, sourceTag);
            }
        } else {

            // Items are offset by the fixed rows, so with two of them position 5 reads items[3].
            T data = items.get(position - fixedRowTypes.length);
            if (holder instanceof LabelHolder) {
                if (data instanceof MainLabelObj) {
                    ((LabelHolder) holder).label.setText(((MainLabelObj) data).name);
                }
            } else if (holder instanceof AlbumGridHolder) {
                // The grid holder binds only HomeItem data and uses that item's video.
                if (data instanceof HomeItem) {
                    VideoModel video = ((HomeItem) data).getVideo();
                    AlbumGridHolder videoViewHolder = (AlbumGridHolder) holder;
                    videoViewHolder.setPageName(sourceTag);
                    videoViewHolder.setEventPrefix("recommended");
                    videoViewHolder.setVideoList(items);
                    videoViewHolder.setSourceName("精选");
                    videoViewHolder.setSourceType(101);
                    videoViewHolder.setDownloadProgress(downloadInfos.get(video.getId()));
                    videoViewHolder.bind(position, video);
                }
            } else if (holder instanceof AlbumHolder) {
                if (data instanceof HomeItem) {
                    Album album = ((HomeItem) data).getAlbum();
                    ((AlbumHolder) holder).bind(position, album, sourceTag);
                } else if (data instanceof Album) {
                    Album album = ((Album) data);
                    ((AlbumHolder) holder).bind(((Album) data).getIndexInCategoryAlbumList(), album, sourceTag);
                }
            }
        }
    }


    @Override
    public long getDataItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        // The fixed rows always exist, even when items is empty.
        return super.getDataCount() + fixedRowTypes.length;
    }

    @Override
    protected int getDataItemViewType(int position) {
        if (position < fixedRowTypes.length) {
            return fixedRowTypes[position];
        }

        // item_type "videos" maps to 3 and "albums" to 4. A plain Album also maps to 4, and
        // anything else falls back to the base type.
        if (items != null && !items.isEmpty()) {
            T data = items.get(position - fixedRowTypes.length);
            if (data instanceof MainLabelObj) {
                return 6;
            }
            if (data instanceof HomeItem) {
                if (TextUtils.equals("videos", ((HomeItem) data).getItem_type())) {
                    return 3;
                }
                if (TextUtils.equals("albums", ((HomeItem) data).getItem_type())) {
                    return 4;
                }
            } else if (data instanceof Album) {
                return 4;
            }
        }
        return super.getDataItemViewType(position);
    }

    /**
     * Only HomeItems with a video are matched; albums and labels are skipped.
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo.downloadedSize >= downloadInfo.totalSize) {
            // 下载成功, 停止下载
            DownloadHelper.removeDownloading(downloadInfo.videoId);
        }
        downloadInfos.put(downloadInfo.videoId, downloadInfo);

        // A finished download is handled first, then the info is stored by video id.
        int pos = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            T item = items.get(i);
            VideoModel video = item instanceof HomeItem ? ((HomeItem) item).getVideo() : null;
            if (video == null) {
                continue;
            }
            if (video.getId() == downloadInfo.videoId) {
                pos = i;
                if (isHeaderEnabled()) {
                    pos++;
                }
                break;
            }
        }
        if (pos != -1) {
            // The fixed rows are added back. With two, a match at items index 3 refreshes row 5
            // when no header is enabled.
            notifyItemChanged(pos + fixedRowTypes.length);
        }
    }

    /**
     * A category label row: the category name, filling the whole column of the two-row grid.
     */
    static class LabelHolder extends RecyclerView.ViewHolder {
        final TextView label;

        LabelHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
            label = (TextView) itemView;
            label.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            label.setGravity(Gravity.CENTER);
            // One character per line, so the name reads top to bottom.
            label.setEms(1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
