/*
 * Tests how scan results become labelled rows in the main result lists. The result helper writes a
 * small file per result so that each ScanResult points at a real path, and label builds a
 * ScanResultItem to read its risk label. The list test feeds batches through the fragment's
 * ResultLists. It then checks which list each item lands in, the selected-first order, the
 * skipping of repeated paths and the fragment's risk count.
 */
package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;
import com.v1067.antivirustool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ResultLists;
import unnamed.ScanItem;
import unnamed.ScanResultItem;

@RunWith(RobolectricTestRunner.class)
public class ResultListTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own fragment and
     * lists. The lists come from the fragment itself, so adding to them changes
     * fragment.getRiskCount().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainResultFragment fragment = new MainResultFragment().prepare();
    private final ResultLists lists = MainResultFragment.getResultLists(fragment);
    private int files;

    private ScanResult result(int riskClass, int level) throws Exception {
        // The counter names the files found0, found1 and so on, so every result in a test has its
        // own path; a path that is already listed is skipped, which the second test relies on.
        File file = new File(app.getCacheDir(), "found" + (files++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name gives each file distinct, nonempty content.
            out.write(file.getName().getBytes());
        }
        ScanResult result = new ScanResult(new FileInfo(file.getPath(), 2, level));
        result.riskClass = riskClass;
        return result;
    }

    private String label(ScanResult result) {
        return new ScanResultItem(fragment, app, result).getRiskLabel();
    }

    @Test
    public void riskLabelBands() throws Exception {
        String virus = app.getString(R.string.av_virus);
        String danger = app.getString(R.string.av_danger);
        String caution = app.getString(R.string.av_caution);
        assertEquals(virus, label(result(800, -1)));
        // The virus band wins over a danger class.
        assertEquals(virus, label(result(400, 75)));
        assertEquals(danger, label(result(700, -1)));
        // Class 1 takes its band from the level: 60 gives danger, while 59 drops to caution.
        assertEquals(danger, label(result(1, 60)));
        assertEquals(caution, label(result(1, 59)));
        assertEquals(caution, label(result(500, -1)));
        // No band: caution; a raw item from the process pass: virus.
        assertEquals(caution, label(result(1, 80)));
        File raw = new File(app.getCacheDir(), "raw");
        // A ScanItem comes from the process pass rather than from a ScanResult; it labels as virus
        // here even though nothing was ever written at its path.
        assertEquals(virus, new ScanResultItem(fragment, app, new ScanItem(raw.getPath(), 70)).getRiskLabel());
    }

    @Test
    public void cautionClassesGoToTheRiskListUnselectedAndSelectedItemsComeFirst() throws Exception {
        ScanResult a = result(700, -1);
        ScanResult b = result(800, -1);
        ScanResult caution = result(500, -1);
        lists.addScanResults(Arrays.asList(a, b, caution), app);
        List normal = ResultLists.getNormalItems(lists);
        List risk = ResultLists.getRiskItems(lists);
        // a (class 700) and b (class 800) go to the normal list, and class 500 goes to the risk
        // list; the risk count covers both lists, 2 + 1 = 3.
        assertEquals(2, normal.size());
        assertEquals(1, risk.size());
        assertFalse(ScanResultItem.getSelected((ScanResultItem) risk.get(0)));
        assertEquals(3, fragment.getRiskCount());

        // The user unticks the first item; the next batch re-sorts it behind the selected ones,
        // and a path already listed is not added again.
        ScanResultItem first = (ScanResultItem) normal.get(0);
        ScanResultItem.setSelected(first, false);
        ScanResult c = result(700, -1);
        lists.addScanResults(Arrays.asList(c, a), app);
        // Only c is new, since a's path is already listed: that gives 3 normal items, with b and c
        // (selected) ahead of the unticked first.
        assertEquals(3, normal.size());
        assertEquals(b, ScanResultItem.getScanResult((ScanResultItem) normal.get(0)));
        assertEquals(c, ScanResultItem.getScanResult((ScanResultItem) normal.get(1)));
        assertTrue(first == normal.get(2));

        // Raw items from the process pass join the normal list, selected, ahead of the unticked one.
        lists.addApps(Collections.singletonList(new ScanItem("/data/local/tmp/x", 70)), app);
        assertEquals(4, normal.size());
        assertTrue(first == normal.get(3));
        // 5 counts a, b, caution, c and the raw item; the repeated a was not counted.
        assertEquals(5, fragment.getRiskCount());
    }
}
