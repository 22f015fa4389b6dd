/*
 * Owns the app's single SQLite database through ORMLite and hands out one cached DAO per table.
 * The tables cover downloaded and favourite videos and audio, plus albums. init must run before
 * getHelper, which otherwise returns null. onCreate builds the tables on first creation. On any
 * upgrade from a lower version every table is dropped and recreated, so stored rows do not survive
 * a version bump.
 */
package com.lorvevia.m3456.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvevia.m3456.data.audio.AudioDownloadInfo;
import com.lorvevia.m3456.data.audio.AudioFavouriteInfo;
import com.lorvevia.m3456.data.video.VideoDownloadInfo;
import com.lorvevia.m3456.data.video.VideoFavouriteInfo;

/**
 * 本地数据库
 */
public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * DAOs are cached per helper. Each getter creates its DAO on first use, and createTables fills
     * them all right after creating the tables.
     */
    private RuntimeExceptionDao<VideoDownloadInfo, Integer> mDownloadVideosDAO = null;
    private RuntimeExceptionDao<Album, Integer> mAlbumDAO = null;
    private RuntimeExceptionDao<AudioDownloadInfo, Integer> mDownloadAudiosDAO = null;
    private RuntimeExceptionDao<VideoFavouriteInfo, Integer> mFavoriteVideosDAO = null;
    private RuntimeExceptionDao<AudioFavouriteInfo, Integer> mFavoriteAudiosDAO = null;

    private static final String DB_NAME = "babysong-database.db";
    /**
     * Raising this number makes onUpgrade wipe every table on existing installs.
     */
    private static final int DB_VERSION = 100;
    /**
     * volatile so the unlocked read in init sees a fully constructed helper.
     */
    private static volatile LocalDatabaseHelper _instance = null;

    private LocalDatabaseHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns null until init has run; it never creates the helper.
     */
    public static synchronized LocalDatabaseHelper getHelper() {
        return _instance;
    }

    /**
     * Double-checked locking: only a caller that finds _instance null enters the lock, and only
     * the first one builds it. Write-ahead logging is switched on inside the lock on API 16 and
     * above, which lets reads run alongside a write.
     */
    public static void init(final Context context) {
        if (_instance == null) {
            synchronized (LocalDatabaseHelper.class) {
                if (_instance == null) {
                    _instance = new LocalDatabaseHelper(context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    _instance.setWriteAheadLoggingEnabled(true);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables();
    }

    /**
     * Every table is created only if it is missing. Exceptions are swallowed, so a failed
     * create reaches the caller only as missing tables later.
     */
    private void createTables() {
        // Tables are created before the DAOs are fetched, so each DAO points at an existing table.
        // If one create throws, the rest of this block is skipped, and the getters create the
        // missing DAOs on later calls.
        try {
            TableUtils.createTableIfNotExists(connectionSource, VideoDownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Album.class);
            TableUtils.createTableIfNotExists(connectionSource, AudioDownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoFavouriteInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, AudioFavouriteInfo.class);
            mAlbumDAO = getAlbumDAO();
            mDownloadVideosDAO = getDownloadVideosDAO();
            mDownloadAudiosDAO = getDownloadAudiosDAO();
            mFavoriteVideosDAO = getFavoriteVideosDAO();
            mFavoriteAudiosDAO = getFavoriteAudiosDAO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // Any stored version below DB_VERSION takes this path, for example 99 to 100. Dropping
        // first is needed because createTableIfNotExists would keep an old table with its old
        // columns.
        if (oldVersion < DB_VERSION) {
            try {
                //删除所有数据库表
                dropDb(sqLiteDatabase);
                createTables();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除所有数据库表
     */
    static void dropDb(SQLiteDatabase db) {
        // Lists every user table but skips sqlite_sequence, which SQLite manages itself.
        String sql = "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Names come from sqlite_master, not from the entity classes, so tables left from
                // older schemas are dropped too.
                db.execSQL("DROP TABLE " + cursor.getString(0));
                Log.e("LocalDatabaseHelper", "删除表 = " + cursor.getString(0));
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    public RuntimeExceptionDao<VideoDownloadInfo, Integer> getDownloadVideosDAO() {
        if (mDownloadVideosDAO == null) {
            mDownloadVideosDAO = getRuntimeExceptionDao(VideoDownloadInfo.class);
        }
        return mDownloadVideosDAO;
    }

    public RuntimeExceptionDao<Album, Integer> getAlbumDAO() {
        if (mAlbumDAO == null) {
            mAlbumDAO = getRuntimeExceptionDao(Album.class);
        }
        return mAlbumDAO;
    }

    public RuntimeExceptionDao<AudioDownloadInfo, Integer> getDownloadAudiosDAO() {
        if (mDownloadAudiosDAO == null) {
            mDownloadAudiosDAO = getRuntimeExceptionDao(AudioDownloadInfo.class);
        }
        return mDownloadAudiosDAO;
    }

    public RuntimeExceptionDao<VideoFavouriteInfo, Integer> getFavoriteVideosDAO() {
        if (mFavoriteVideosDAO == null) {
            mFavoriteVideosDAO = getRuntimeExceptionDao(VideoFavouriteInfo.class);
        }
        return mFavoriteVideosDAO;
    }

    public RuntimeExceptionDao<AudioFavouriteInfo, Integer> getFavoriteAudiosDAO() {
        if (mFavoriteAudiosDAO == null) {
            mFavoriteAudiosDAO = getRuntimeExceptionDao(AudioFavouriteInfo.class);
        }
        return mFavoriteAudiosDAO;
    }

    /**
     * Only delegates to the ORMLite helper; the cached DAO fields are left as they are.
     */
    @Override
    public void close() {
        super.close();
    }
}
