package com.ei.containers

import com.ei.containers.common.Container
import java.io.Serializable

/**
 * A day read by a date parser.
 */
class Date(val date: java.util.Date) : Container(), Serializable
