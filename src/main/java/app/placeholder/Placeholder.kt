/*
 * Declares an empty class with no members or behaviour.
 */
package app.placeholder

class Placeholder
