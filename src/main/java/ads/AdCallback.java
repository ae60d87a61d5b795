package ads;

/**
 * Handed to AdManager by the splash; AdManager keeps it.
 */
public class AdCallback {
}
