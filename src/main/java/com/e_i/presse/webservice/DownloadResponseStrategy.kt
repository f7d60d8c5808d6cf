/*
 * Implements the response strategy with a single constant, DOWNLOAD, which only acts when the
 * webservice is a DownloadWebserviceInterface. That interface supplies filePath and gets
 * handleDownloadStart, handleDownloadUpdate and handleDownloadEnd posted to the UI thread.
 * handleServiceFinish is then called directly on the current thread, with an error flag and the
 * wrapped exception.
 */
package com.e_i.presse.webservice

import com.ei.utils.ThreadUtils
import com.ei.webservice.DealWithResponseStrategyInterface
import com.ei.webservice.WebService
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

// Streams the response body into the webservice's file, reporting progress on the UI thread
enum class DownloadResponseStrategy : DealWithResponseStrategyInterface
{
    DOWNLOAD
        {
            // Progress is reported in fiftieths of the length: with fileLength 1000, after 40
            // bytes 50*40/1000 = 2 > 0, so one update fires and the threshold becomes 2.
            private val UPDATE_PROGRESS_FREQUENCY = 50
            private val NETWORK_BUFFER_SIZE = 50

            override fun onResponse( webservice: WebService?, call: Call?, response: Response? )
            {
                if( webservice !is DownloadWebserviceInterface )
                {
                    return
                }

                var input: BufferedInputStream? = null
                var output: FileOutputStream? = null
                var downloadException: DownloadException? = null
                try
                {
                    // Becomes -1 when the header is missing or not an Int; the progress quotient
                    // is then negative, so no update fires.
                    val fileLength = response?.header( "Content-Length" )?.toIntOrNull() ?: -1
                    val outputFile = File( webservice.filePath )
                    outputFile.parentFile?.mkdirs()
                    ThreadUtils.runOnUiThread { webservice.handleDownloadStart( fileLength ) }
                    input = response?.body?.byteStream()?.let { BufferedInputStream( it ) }
                    output = FileOutputStream( outputFile )
                    val buffer = ByteArray( NETWORK_BUFFER_SIZE )
                    var previousUpdateProgress = 0
                    var total = 0
                    var count = 0
                    do
                    {
                        // Breaking here leaves count at its last non-negative value, which sends
                        // control to the delete-and-throw branch below.
                        if( Thread.interrupted() )
                        {
                            break
                        }
                        count = input?.read( buffer ) ?: count
                        if( count != -1 )
                        {
                            total += count
                            output.write( buffer, 0, count )
                            // The Long multiplication keeps 50 * total from overflowing Int on
                            // large files.
                            if( previousUpdateProgress < UPDATE_PROGRESS_FREQUENCY.toLong() * total / fileLength )
                            {
                                previousUpdateProgress = ( UPDATE_PROGRESS_FREQUENCY.toLong() * total / fileLength ).toInt()
                                ThreadUtils.runOnUiThread { webservice.handleDownloadUpdate( total, fileLength ) }
                            }
                        }
                    } while( count != -1 )
                    // count is -1 only when read hit the end of the stream, so any other value
                    // means the loop was left by interruption.
                    if( count == -1 )
                    {
                        ThreadUtils.runOnUiThread { webservice.handleDownloadEnd() }
                    }
                    else
                    {
                        outputFile.delete()
                        throw InterruptedException( "download thread interrupted" )
                    }
                }
                catch( e: Exception )
                {
                    // Every failure, including the interruption thrown above, cancels the call and
                    // is handed to handleServiceFinish.
                    call?.cancel()
                    downloadException = DownloadException( e )
                }
                finally
                {
                    // Each stream is closed in its own try, so a failing close of input still lets
                    // output close and the finish callback run.
                    try
                    {
                        input?.close()
                    }
                    catch( ignored: IOException )
                    {
                    }
                    try
                    {
                        output?.close()
                    }
                    catch( ignored: IOException )
                    {
                    }
                    webservice.handleServiceFinish( downloadException != null, downloadException )
                }
            }
        }
}
