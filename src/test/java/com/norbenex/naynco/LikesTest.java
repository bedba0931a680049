/*
 * Checks that Likes.Like.fromValue maps the stored codes 0, 1 and 2 to None, Liked and Disliked,
 * and gives null for an unknown code such as 3.
 */
package com.norbenex.naynco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LikesTest {

    @Test
    public void fromValueMapsStoredCodesAndNothingElse() {
        assertEquals(Likes.Like.None, Likes.Like.fromValue(0));
        assertEquals(Likes.Like.Liked, Likes.Like.fromValue(1));
        assertEquals(Likes.Like.Disliked, Likes.Like.fromValue(2));
        assertNull(Likes.Like.fromValue(3));
    }
}
