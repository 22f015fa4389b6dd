package com.lorvevia.m3456.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvevia.m3456.holder.DownloadInfo;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.data.Banner;
import com.lorvevia.m3456.data.HomeItem;
import com.lorvevia.m3456.data.video.VideoModel;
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
 * start at position 2.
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

    public HomeAdapter(Activity activity, String sourceTag) {
        this.activity = activity;
        this.sourceTag = sourceTag;
    }

    /**
     * The data is copied into this adapter's own list, and only the banner row at position 1 is
     * rebound.
     */
    public void setBanners(List<Banner> data) {
        banners.clear();
        banners.addAll(data);
        notifyItemChanged(1);
    }

    /**
     * The data is copied, and only the recommended row at position 0 is rebound.
     */
    public void setAlbums(List<Album> data) {
        albums.clear();
        albums.addAll(data);
        notifyItemChanged(0);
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
            default:
                viewHolder = new AlbumGridHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on positions 0 and 1 always having view types 1 and 2.
        if (position == 0) { // recommend list

            ((RecommendRowHolder) holder).bindAlbums(albums, sourceTag);
        } else if (position == 1) {// banners

            ((HomeBannerHolder) holder).bindBanners(banners, sourceTag);
        } else {

            // Items are offset by the two fixed rows, so position 5 reads items[3].
            T data = items.get(position - 2);
            if (holder instanceof AlbumGridHolder) {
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
        // The two fixed rows always exist, even when items is empty.
        return super.getDataCount() + 2;
    }

    @Override
    protected int getDataItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        if (position == 1) {
            return 2;
        }

        // item_type "videos" maps to 3 and "albums" to 4. A plain Album also maps to 4, and
        // anything else falls back to the base type.
        if (items != null && !items.isEmpty()) {
            T data = items.get(position - 2);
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
     * Every item is read as a HomeItem. Items without a video are skipped.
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
            VideoModel video = ((HomeItem) items.get(i)).getVideo();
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
            // The two fixed rows are added back. A match at items index 3 refreshes row 5 when no
            // header is enabled.
            notifyItemChanged(pos + 2);
        }
    }
}
