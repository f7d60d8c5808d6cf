package com.e_i.presse.helpers.suggestion

/**
 * Handed by the application to the content screens, which pass it on with the UserPath they were
 * opened from; no suggestion is computed on the app side.
 */
class SuggestionHelper
