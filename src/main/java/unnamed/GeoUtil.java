/*
 * Geometry helpers: great-circle distance between two location fixes, clip-rectangle outcodes for
 * points, and linear mapping between two value ranges.
 */
package unnamed;

public final class GeoUtil extends Object {
    public GeoUtil() {
        super();
    }

    // Haversine great-circle distance in meters
    public static float distanceMeters(LocationFix startPos, LocationFix stopPos) {
        // Radius is in kilometres; the result is multiplied by 1000 at the end to give metres.
        double R = 6371.0;

        // Multiplying degrees by pi/180 gives radians.
        double startLon = startPos.getLon() * 0.017453292519943295;
        double startLat = startPos.getLat() * 0.017453292519943295;

        double stopLon = stopPos.getLon() * 0.017453292519943295;
        double stopLat = stopPos.getLat() * 0.017453292519943295;

        double deltaLon = stopLon - startLon;
        double deltaLat = stopLat - startLat;

        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) + Math.cos(startLat) * Math.cos(stopLat) * Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        double sqrtOfa = Math.sqrt(a);
        double sqrtOf1Ma = Math.sqrt(1 - a);
        double delta = 0;
        // These branches build a two-argument arctangent of sqrtOfa over sqrtOf1Ma from
        // ArcTangent.arcTan, choosing the angle by the signs of both parts. For antipodal points a
        // is 1, so sqrtOf1Ma is 0 and delta is pi/2. Then c is pi and the result is about 6371 *
        // pi * 1000, or roughly 20015086 m.
        if((sqrtOfa == 0) && (sqrtOf1Ma == 0)) {
            delta = 0;
        }
        else if(sqrtOf1Ma > 0) {
            delta = ArcTangent.arcTan(sqrtOfa / sqrtOf1Ma);
        }
        else if(sqrtOf1Ma < 0) {
            if(sqrtOfa < 0) {
                delta = -(Math.PI - ArcTangent.arcTan(sqrtOfa / sqrtOf1Ma));
            }
            else {
                delta = Math.PI - ArcTangent.arcTan(-sqrtOfa / sqrtOf1Ma);
            }
        }
        else if(sqrtOfa < 0) {
            delta = -Math.PI / 2;
        }
        else {
            delta = Math.PI / 2;
        }

        double c = 2 * delta;

        return ((float)(R * c * 1000));
    }

    /**
     * p is {x, y} and clipRect is {minX, minY, maxX, maxY}. Bit 8 marks y below minY, 4 y above
     * maxY, 2 x left of minX and 1 x right of maxX. A point inside gives 0, and (-1, 5) against
     * (0, 0, 10, 10) gives 2.
     */
    public static int computeOutCode(float[] p, float[] clipRect) {
        int outCode = 0;
        if(p[1] < clipRect[1]) {
            outCode |= 8;
        }
        else if(p[1] > clipRect[3]) {
            outCode |= 4;
        }

        if(p[0] < clipRect[0]) {
            outCode |= 2;
        }
        else if(p[0] > clipRect[2]) {
            outCode |= 1;
        }

        return outCode;
    }

    /**
     * Maps value linearly from [xMin, xMax] onto [yMin, yMax]: with x from 0 to 10 and y from 100
     * to 200, value 5 gives 150. Returns NaN when xMax equals xMin.
     */
    public static float mapToRange(float xMax, float yMax, float xMin, float yMin, float value) {
        float ival = yMax - yMin;
        float oval = xMax - xMin;
        if(oval == 0) {
            return Float.NaN;
        }

        return (value - xMin) * ival / oval + yMin;
    }

    /**
     * Inverse of mapToRange with the same arguments, so value 150 gives back 5. Returns NaN when
     * yMax equals yMin.
     */
    public static float mapFromRange(float xMax, float yMax, float xMin, float yMin, float value) {
        float ival = yMax - yMin;
        float oval = xMax - xMin;
        if(ival == 0) {
            return Float.NaN;
        }

        return (value - yMin) * oval / ival + xMin;
    }
}
