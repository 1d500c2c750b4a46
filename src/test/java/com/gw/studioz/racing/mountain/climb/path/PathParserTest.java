/*
 * Feeds PathParser.parse2 inline text with unquoted keys, where totalPaths.size gives the count of
 * pathN entries. Each entry has a name, an optional rotation and a list of x, y points, which may
 * be empty. An empty input throws NullPointerException.
 */
package com.gw.studioz.racing.mountain.climb.path;

import static org.junit.Assert.*;

import org.junit.Test;

public class PathParserTest {
    @Test
    public void readsEveryPathWithItsPointsAndOptionalRotation() {
        PathParser parser = new PathParser();
        parser.parse2("{totalPaths:{size:2},"
                + "path0:{name:ground,rotation:12.5,points:[{x:-10,y:1},{x:0,y:2},{x:30,y:-4}]},"
                + "path1:{name:top,points:[]}}");
        assertEquals(2, parser.paths.size());
        PathParser.Path ground = parser.paths.get(0);
        assertEquals("ground", ground.name);
        assertEquals(12.5f, ground.rotation, 0f);
        assertEquals(3, ground.points.size());
        assertEquals(30f, ground.points.get(2).x, 0f);
        assertEquals(-4f, ground.points.get(2).y, 0f);
        // path1 has no rotation key, so its rotation reads as 0.
        assertEquals(0f, parser.paths.get(1).rotation, 0f);
        assertTrue(parser.paths.get(1).points.isEmpty());
    }

    @Test(expected = NullPointerException.class)
    public void emptyFileIsAnError() {
        new PathParser().parse2("");
    }
}
