/*
 * Empty package-private marker interface with no members.
 */
package app.ui.property;

interface ModelMarker {
}
