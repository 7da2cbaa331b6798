/*
 * Declares an empty package-private class with no fields or methods.
 */
package yunos.tv.widget;

class UnusedMarker
{
}
