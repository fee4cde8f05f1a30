package app.util;

/** ObjectLists under the name a few screens use. */
public class ArrayListUtil extends ObjectLists {
}
