/*
 * Maps a numeric insulin type code to its name.
 */
package health.codes;

public final class InsulinType {
   public static String insulinTypeName(int type) {
      if (type == 1) {
         return "RESERVED";
      } else if (type == 2) {
         return "RAPID_ACTING_INSULIN";
      } else if (type == 3) {
         return "SHORT_ACTING_INSULIN";
      } else if (type == 4) {
         return "INTERMEDIATE_ACTING_INSULIN";
      } else if (type == 5) {
         return "LONG_ACTING_INSULIN";
      } else {
         // Only 1 through 6 have names; every other value, including 0, returns the text "null"
         // rather than a null reference.
         return type == 6 ? "PRE_MIXED_INSULIN" : "null";
      }
   }
}
