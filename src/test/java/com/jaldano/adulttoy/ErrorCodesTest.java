/*
 * Checks that a code with a string resource yields that resource's text, while an unknown code
 * keeps the message the server sent.
 */
package com.jaldano.adulttoy;

import static org.junit.Assert.assertEquals;

import com.jaldano.adulttoy.util.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {
    @Test
    public void knownCodeGivesItsTextAndUnknownKeepsServerMessage() {
        String text = BaseApplication.getInstance().getString(R.string.code_00042);
        assertEquals(text, ErrorCodes.getInstance().getErrorMessage("00042", "server says"));
        assertEquals("server says", ErrorCodes.getInstance().getErrorMessage("77777", "server says"));
    }
}
