/*
 * Parses a path JSON text into Path objects appended to paths. The count comes from
 * totalPaths.size, each path is read from key path0, path1 and so on, and its points come from the
 * children of points in order. Repeated calls add to the same list.
 */
package com.gw.studioz.racing.mountain.climb.path;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class PathParser {
    public ArrayList<Path> paths = new ArrayList();
    public static final class Point {
        public float x, y;
    }
    public static final class Path {
        public String name;
        public float rotation;
        public ArrayList<Point> points = new ArrayList();
    }

    public final void parse2(String json)
    {
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(json);
        if (root == null) throw new NullPointerException("path file is empty");
        float totalPaths = root.get("totalPaths").get("size").asFloat();

        for (int j = 0; j < totalPaths; j++) {
            JsonValue jpath = root.get("path"+j);
            Path path = new Path();
            path.name = jpath.get("name").asString();
            try {
                // A missing rotation throws inside the try and leaves rotation at 0.
                path.rotation = jpath.get("rotation").asFloat();
            }  catch (Exception e){}
            // Unlike rotation, a missing points entry is not caught and stops the parse.
            JsonValue jpoint = jpath.get("points").child;
            while(jpoint!=null) {
                Point point = new Point();
                point.x = jpoint.get("x").asFloat();
                point.y = jpoint.get("y").asFloat();
                path.points.add(point);
                jpoint = jpoint.next;
            }

            paths.add(path);
        }
    }
}
