/*
 * Checks that Config turns comma text into a list, dropping the space after a comma, and joins a
 * list back with bare commas; null and empty text both give an empty list.
 */
package com.david.walkon4.extra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void joinedUsersRoundTripThroughCommaText() {
        ArrayList<String> users = Config.convertStringToList("3, 7,12");
        assertEquals(Arrays.asList("3", "7", "12"), users);
        users.remove("7");
        users.add("9");
        assertEquals("3,12,9", Config.convertListToString(users));
        assertTrue(Config.convertStringToList(null).isEmpty());
        assertTrue(Config.convertStringToList("").isEmpty());
        // An empty list joins to the empty string, so empty text survives the round trip.
        assertEquals("", Config.convertListToString(Config.convertStringToList("")));
    }
}
