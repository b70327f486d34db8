package preview

import androidx.media3.datasource.cache.CacheDataSource

/** The scrub-preview cache's source factory, built once per process. */
object PreviewCacheHolder {
    var cacheSourceFactory: CacheDataSource.Factory? = null
}
