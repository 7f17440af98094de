/*
 * Maps a numeric health status code to its name.
 */
package health.codes;

public final class HealthStatus {
   public static String statusName(int status) {
      if (status == 1) {
         return "RESERVED";
      } else if (status == 2) {
         return "MINOR_HEALTH_ISSUES";
      } else if (status == 3) {
         return "MAJOR_HEALTH_ISSUES";
      } else if (status == 4) {
         return "DURING_MENSES";
      } else if (status == 5) {
         return "UNDER_STRESS";
      } else if (status == 6) {
         return "NO_HEALTH_ISSUES";
      } else {
         // Code 7 gives NOT_AVAILABLE; 0, negatives and anything above 7 return the text "null",
         // not a null reference.
         return status == 7 ? "NOT_AVAILABLE" : "null";
      }
   }
}
