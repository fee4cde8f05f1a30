/*
 * Empty class with no fields or methods.
 */
package ui.list;

public class Placeholder {
    
}
