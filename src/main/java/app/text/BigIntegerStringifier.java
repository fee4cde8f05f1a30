package app.text;

/** IntFormatter under the name the codec and a few screens use. */
public class BigIntegerStringifier extends IntFormatter {
}
