// Stand-in for the cloud content library: told when a download's answer has arrived, before its bytes are written.
package com.box.androidsdk.content.listeners;

import com.box.androidsdk.content.models.BoxDownload;

public interface DownloadStartListener {

    void onStart(BoxDownload download);
}
