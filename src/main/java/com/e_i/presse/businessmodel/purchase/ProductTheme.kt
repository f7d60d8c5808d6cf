package com.e_i.presse.businessmodel.purchase

/** The look of the in-app purchase page. */
enum class ProductTheme {
    WHITE_BLUE, WHITE_RED, BLACK, GREEN, LUCK, WINTER_SALES, GIFT_CARD, SUMMER, BACK_TO_SCHOOL, FLASH_SALES, CHRISTMAS
}
