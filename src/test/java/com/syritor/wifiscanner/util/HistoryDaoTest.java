/*
 * Exercises the static HistoryDao in one test: three saves, then a repeated save that returns
 * false yet moves its record to the front with a newer create time, then a rejected empty save. It
 * goes on to check newest-first listing, one-record paging, and deletion by record id or, with
 * null, of everything.
 */
package com.syritor.wifiscanner.util;

import com.syritor.wifiscanner.model.ContentHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    @Test
    public void storesOnceNewestFirstAndDeletes() throws InterruptedException {
        // The app keeps one database helper for the process, and so across tests.
        HistoryDao.deleteHistory(null);
        for (String text : new String[]{"a", "b", "c"}) {
            assertTrue(HistoryDao.saveHistory(text));
            // Sleeping 2 ms gives each record its own create time, which the newest-first order
            // and the later time comparison rely on.
            Thread.sleep(2);
        }
        // The order is c, b, a, so position 2 with one record is a, and before holds a's first
        // save time.
        long before = HistoryDao.queryHistory(2, 1).get(0).getCreateTime();
        assertFalse(HistoryDao.saveHistory("a"));
        assertFalse(HistoryDao.saveHistory(""));

        // The arguments -1, -1 return every record.
        List<ContentHistoryItem> all = HistoryDao.queryHistory(-1, -1);
        assertEquals(3, all.size());
        assertEquals("a", all.get(0).getContent());
        assertTrue(all.get(0).getCreateTime() > before);
        assertEquals("c", all.get(1).getContent());

        // The order is now a, c, b, so position 1 with one record is c.
        List<ContentHistoryItem> page = HistoryDao.queryHistory(1, 1);
        assertEquals(1, page.size());
        assertEquals("c", page.get(0).getContent());

        HistoryDao.deleteHistory(all.get(1).getRecordId());
        assertEquals(2, HistoryDao.queryHistory(-1, -1).size());
        HistoryDao.deleteHistory(null);
        assertTrue(HistoryDao.queryHistory(-1, -1).isEmpty());
    }
}
