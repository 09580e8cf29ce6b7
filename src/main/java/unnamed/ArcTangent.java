package unnamed;

public final class ArcTangent {
  /**
   * Arctangent using only arithmetic: folds x into [0,1] by sign and reciprocal, then subtracts
   * pi/6 steps until the value is at most pi/12, then applies a rational approximation.
   */
  public static double arcTan(final double x1) {

    double x = x1;
    final double rt3 = 1.7320508075688772;
    final double pi = Math.PI;
    final double pi6 = pi / 6;
    int complement = 0;
    boolean region = false;
    boolean sign = false;

    if (x < 0) {
      sign = true;
      x = -x;
    }

    if (x > 1) {
      region = true;
      x = 1 / x;
    }

    // reduce the argument below pi/12, counting the pi/6 steps taken
    while (x > pi / 12) {
      complement++;
      final double leftside = x * rt3;
      // Uses tan(a-pi/6) = (x*sqrt3-1)/(x+sqrt3); for example x=1 gives about 0.268, one step.
      x = (leftside - 1) * (1 / (x + rt3));
    }

    final double xx = x * x;
    double result = (0.55913709 / (xx + 1.4087812) + 0.60310579 - xx * 0.05160454) * x;
    for (; complement > 0; complement--) {
      result = result + pi6; // add back each pi/6 step
    }
    if (region) { // if x > 1 then find arctan(1/x) = 90 deg - arctan(x)
      result = pi / 2 - result;
    }
    if (sign) { // make negative if x < 0
      result = -result;
    }
    return (result);
  }
}
