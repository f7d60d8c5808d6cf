/*
 * The tutorials the reader can show: navigation, personalization and sharing.
 */
package com.evdarix.onereader.data.tutorial

enum class Tutorials { NAVIGATION, PERSONALIZE, SHARE }
