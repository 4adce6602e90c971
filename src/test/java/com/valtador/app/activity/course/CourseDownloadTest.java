/*
 * Robolectric tests for downloading a course's lessons and playing them offline. Robolectric
 * records activity starts rather than performing them, so each next screen is built from
 * shadowOf(previous).getNextStartedActivity(). The flow goes from the course page to the download
 * catalogue, then the download manager, then the finished-downloads page, and finally the offline
 * player. Progress is checked through DownloadDbHelper rows and PolyvDownloaderManager.videoFile
 * on disk.
 */
package com.valtador.app.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.course.download.CatalogDownloadActivity;
import com.valtador.app.activity.course.download.DownloadDbHelper;
import com.valtador.app.activity.course.download.PolyvDownloadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Downloading lessons and playing them offline. */
public class CourseDownloadTest extends CourseUi {
    @Test
    public void downloadsOpenLessonsAndPlaysThemOffline() {
        loginAs(1, "13800000001");
        PolyvPlayerActivity course = openCourse("300");
        // The catalogue needs the lesson sizes, so the test waits until the first lesson of the
        // first group reports a file size above zero.
        settle(() -> course.getChildList().get(0).get(0).getFileSize() > 0);
        course.findViewById(R.id.download_text).performClick();
        CatalogDownloadActivity catalog = Robolectric.buildActivity(CatalogDownloadActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        catalog.findViewById(R.id.select_all).performClick();
        // After select-all, the button label counts one selected lesson.
        settle(() -> text(catalog, R.id.download_all).equals("下载(1)"));
        catalog.findViewById(R.id.download_all).performClick();
        // Pressing download writes one row to the download database straight away, keyed by the
        // lesson's vid.
        List<PolyvDownloadInfo> rows = DownloadDbHelper.getInstance(catalog).getAll();
        assertEquals(1, rows.size());
        assertEquals("vid_prep_1", rows.get(0).getVid());
        settle(() -> PolyvDownloaderManager.videoFile("vid_prep_1").isFile());

        catalog.findViewById(R.id.tool_menu).performClick();
        MyCourseActivity manager = Robolectric.buildActivity(MyCourseActivity.class, shadowOf(catalog).getNextStartedActivity()).setup().get();
        ListView downloading = shownList(manager.getSupportFragmentManager(), R.id.lv_download);
        settle(() -> downloading.getChildCount() == 1);
        // Tapping the row in the downloading list drives the download. It is complete when the
        // row's percent equals its total and the total is above zero.
        downloading.getChildAt(0).performClick();
        settle(() -> {
            PolyvDownloadInfo row = DownloadDbHelper.getInstance(catalog).getAll().get(0);
            return row.getTotal() > 0 && row.getPercent() == row.getTotal();
        });
        // The recorded total must equal the byte length of the file on disk.
        assertEquals(PolyvDownloaderManager.videoFile("vid_prep_1").length(), DownloadDbHelper.getInstance(catalog).getAll().get(0).getTotal());

        // Opened with the extra "index" set to 3, the manager shows the list holding the finished
        // download.
        MyCourseActivity downloads = Robolectric.buildActivity(MyCourseActivity.class, new Intent().putExtra("index", 3)).setup().get();
        ListView done = shownList(downloads.getSupportFragmentManager(), R.id.lv_download);
        settle(() -> done.getChildCount() == 1);
        assertEquals("了解目标公司", text(done.getChildAt(0), R.id.tv_title));
        done.getChildAt(0).performClick();
        // The player started from a downloaded row must already be playing, with the lesson's
        // title shown.
        PolyvPlayerActivity offline = Robolectric.buildActivity(PolyvPlayerActivity.class, shadowOf(downloads).getNextStartedActivity()).setup().get();
        assertTrue(((PolyvVideoView) offline.findViewById(R.id.videoView)).isPlaying());
        assertEquals("了解目标公司", text(offline, R.id.video_title));
    }

    /**
     * Opens the player directly with the vid and startNow set to true. Two taps on the play icon
     * pause and then resume playback.
     */
    @Test
    public void pausedOfflineVideoResumes() {
        PolyvPlayerActivity offline = Robolectric.buildActivity(PolyvPlayerActivity.class,
                new Intent().putExtra("value", "vid_prep_1").putExtra("startNow", true)).setup().get();
        PolyvVideoView video = (PolyvVideoView) offline.findViewById(R.id.videoView);
        offline.findViewById(R.id.play_icon).performClick();
        assertFalse(video.isPlaying());
        offline.findViewById(R.id.play_icon).performClick();
        assertTrue(video.isPlaying());
    }
}
