package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The geometry the distances, pickup radii and radar arrows rest on. */
public class GeoUtilTest {

    private static LocationFix at(double lat, double lon) {
        LocationFix fix = new LocationFix();
        fix.set(lat, lon);
        return fix;
    }

    @Test
    public void distancesNorthSouthAndEastWest() {
        // 0.001 degrees of latitude are 111 m everywhere; of longitude at 49 N, 73 m
        assertEquals(111.2, GeoUtil.distanceMeters(at(49.0, 8.4), at(49.001, 8.4)), 0.5);
        // 0.001 × 111,200 m × cos 49° (0.656) ≈ 73 m.
        assertEquals(73.0, GeoUtil.distanceMeters(at(49.0, 8.4), at(49.0, 8.401)), 0.5);
        assertEquals(0, GeoUtil.distanceMeters(at(49.0, 8.4), at(49.0, 8.4)), 0.001);
    }

    @Test
    public void mappingBetweenRangesGuardsOnlyTheSpanItDividesBy() {
        // mapToRange divides by xMax - xMin; an empty y span maps everything to yMin
        assertEquals(5f, GeoUtil.mapToRange(10, 5, 0, 5, 3), 0.001f);
        // An empty x span divides 0 by 0.
        assertTrue(Float.isNaN(GeoUtil.mapToRange(0, 10, 0, 0, 3)));
        // mapFromRange divides by yMax - yMin; an empty x span maps everything to xMin
        assertEquals(2f, GeoUtil.mapFromRange(2, 10, 2, 0, 4), 0.001f);
        assertTrue(Float.isNaN(GeoUtil.mapFromRange(10, 5, 0, 5, 3)));
    }
}
