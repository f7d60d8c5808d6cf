package com.e_i.presse.helpers.evdarix

import android.content.Context
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.view.home.MainActivity
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import app.pagecache.AssetsRepository
import com.ei.utils.Log

/**
 * Opens a downloaded e-paper edition (evdarix release) in the OneReader: the release is read off
 * the main thread, then the reader starts on it.
 */
object EvdarixHelper {

    fun openReader(context: Context, activity: MainActivity, product: DownloadedEvdarixProduct) {
        val releasePath = product.filePath ?: return
        val appContext = context.applicationContext
        val executors = BaseApplication.getApplication().appExecutors
        executors.diskIO.execute {
            try {
                val settings = ReaderSettings()
                val dataSource = XmlPdfReaderDataSource(settings)
                dataSource.init(appContext, releasePath)
                val session = ReaderSession(dataSource, settings, null, AssetsRepository(appContext, dataSource))
                executors.mainThread.execute {
                    if (!activity.isFinishing) OneReaderActivity.start(activity, session)
                }
            } catch (e: Exception) {
                Log.e(e)
            }
        }
    }
}
