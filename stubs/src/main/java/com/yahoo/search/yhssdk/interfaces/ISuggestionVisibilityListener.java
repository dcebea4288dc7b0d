/* Stand-in for the Yahoo search SDK (com.yahoo.search.yhssdk.interfaces.ISuggestionVisibilityListener): the screen
 * shows or hides the suggestion list when the controller says so. */
package com.yahoo.search.yhssdk.interfaces;

public interface ISuggestionVisibilityListener {
    void showSuggestions();

    void hideSuggestions();
}
