package app.text;

/** LongFormatter under the name used for times and timestamps. */
public class TimeFormatUtil extends LongFormatter {
}
