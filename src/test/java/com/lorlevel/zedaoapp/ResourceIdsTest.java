/*
 * Checks that ids in R resolve to the resources of the same name and work for inflating a layout
 * and reading styled attributes.
 */
package com.lorlevel.zedaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The given R.java keeps its numeric ids: what res/ defines resolves through them. */
@RunWith(AppTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void givenIdsResolveToTheResourcesOfTheSameName() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("title", res.getResourceEntryName(R.layout.title));
        assertEquals("pop_in", res.getResourceEntryName(R.anim.pop_in));
        assertEquals("indicator_star_size", res.getResourceEntryName(R.attr.indicator_star_size));

        // Finding tv_left and tv_right in the inflated title layout shows that the layout file's
        // view ids match the ids in R.
        View title = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.title, null);
        assertNotNull(title.findViewById(R.id.tv_left));
        assertNotNull(title.findViewById(R.id.tv_right));
    }

    @Test
    public void styleableAttrsReadThroughTheGivenIds() {
        // Builds an attribute set holding indicator_star_size = "3" and reads it through the
        // StarIndicator styleable. getInt returns 3 instead of the default 0 only if the styleable
        // index points at that same attribute.
        TypedArray a = RuntimeEnvironment.getApplication().obtainStyledAttributes(
                Robolectric.buildAttributeSet().addAttribute(R.attr.indicator_star_size, "3").build(),
                R.styleable.StarIndicator);
        assertEquals(3, a.getInt(R.styleable.StarIndicator_indicator_star_size, 0));
        a.recycle();
    }
}
