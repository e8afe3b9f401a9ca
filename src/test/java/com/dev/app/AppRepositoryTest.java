/*
 * Tests AppRepository, the singleton that serves top tab titles, their categories and each
 * category's site entries, all parsed from the configJson string. The second test swaps configJson
 * by reflection and calls init in finally to restore it, because the singleton outlives the test.
 */
package com.dev.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class AppRepositoryTest extends AppTestBase {
    private final AppRepository repository = AppRepository.getInstance();

    @Test
    public void bundledConfigFillsEveryCategoryWithSitesAndShippedIcons() {
        repository.init(app);
        for (String title : repository.tabTitles) {
            for (String category : repository.getCategories(title)) {
                List<AppInfo> items = repository.getAppItems(title, category);
                assertTrue(title + "/" + category, items.size() >= ("General".equals(category) ? 2 : 1));
                for (AppInfo item : items) {
                    assertTrue(item.getWebLink(), item.getWebLink().startsWith("https://"));
                    // getIdentifier returns 0 for an unknown drawable name, so every iconLink must
                    // name a drawable shipped with the app.
                    assertNotEquals(item.getIconLink(), 0,
                            app.getResources().getIdentifier(item.getIconLink(), "drawable", app.getPackageName()));
                }
            }
        }
    }

    @Test
    public void unknownTitlesAndMalformedEntriesGiveWhatCanBeRead() throws Exception {
        // An unknown title gives null categories, unlike getAppItems, which gives an empty list.
        assertNull(repository.getCategories("Games"));
        try {
            setField(repository, "configJson", "{\"Mail\": {\"General\": [{\"name\": \"Gmail\"}, 7, {\"name\": \"Outlook\"}]},"
                    + " \"Shopping\": {\"General\": []}}");
            // Mail/General holds an object, a number and another object; only Gmail comes back, so
            // reading stops at the bad entry instead of skipping it, and an entry without a link
            // gets an empty web link.
            List<AppInfo> items = repository.getAppItems("Mail", "General");
            assertEquals(1, items.size());
            assertEquals("Gmail", items.get(0).getAppName());
            assertEquals("", items.get(0).getWebLink());
            // A title missing from the config, or a category missing under a title, gives an empty
            // list rather than null.
            assertTrue(repository.getAppItems("Social", "General").isEmpty());
            assertTrue(repository.getAppItems("Shopping", "Watches").isEmpty());
        } finally {
            repository.init(app);
        }
    }
}
