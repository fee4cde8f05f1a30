package app.util;

/** StringLists under the name EquipmentScreen uses. */
public class JsonListUtils extends StringLists {
}
