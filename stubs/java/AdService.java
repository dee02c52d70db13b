/**
 * Stand-in for the ad SDK's background service; with no ad network it has nothing to do.
 */
public class AdService {
    public AdService() {
    }
}
