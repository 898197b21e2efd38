/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.mirelor.settings.main;

class EmptyPlaceholder {
}
