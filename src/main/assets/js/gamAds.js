/*
 * GAM ads laid over an article page (see GamAdsJavaScriptInterface and GamAdsHelper).
 * The page declares window.adConfig = {config, targeting, data}. This script reserves one slot
 * after some paragraphs of the content, tells the app which ads to load (displayAds), then answers
 * the app's calls: getAdSlotWidths, insertAdSlot / updateAdSlot (the slot takes the ad's height)
 * and getAdSlotMetrics (where each slot is, in CSS pixels of the document).
 * ${BRIDGE_NAME} is the name of the app's bridge; the functions below are put on an object of the
 * same name, which keeps the app's methods.
 */
(function () {
    var current = window['${BRIDGE_NAME}'];
    if (!current) {
        return;
    }
    var bridge = current.nativeBridge ? current.nativeBridge : current;
    var VERTICAL_SPACING = ${VERTICAL_SPACING};
    var SLOT_CLASS = 'gam-ad-slot';
    var PARAGRAPHS_BEFORE_SLOT = [2, 6];

    function reportError(error) {
        try {
            bridge.onError(String(error && error.message ? error.message : error));
        } catch (ignored) {
        }
    }

    function slotElements() {
        return document.getElementsByClassName(SLOT_CLASS);
    }

    function createSlots(content) {
        var paragraphs = content.getElementsByTagName('p');
        var anchors = [];
        for (var i = 0; i < PARAGRAPHS_BEFORE_SLOT.length; i++) {
            var index = PARAGRAPHS_BEFORE_SLOT[i] - 1;
            if (index < paragraphs.length) {
                anchors.push(paragraphs[index]);
            }
        }
        if (anchors.length === 0) {
            anchors.push(null);
        }
        for (var j = 0; j < anchors.length; j++) {
            var slot = document.createElement('div');
            slot.id = 'gam-ad-' + (j + 1);
            slot.className = SLOT_CLASS;
            slot.style.width = '100%';
            slot.style.height = '0px';
            if (anchors[j] && anchors[j].parentNode) {
                anchors[j].parentNode.insertBefore(slot, anchors[j].nextSibling);
            } else {
                content.appendChild(slot);
            }
        }
    }

    function adInformations(adConfig) {
        var config = adConfig.config || {};
        var data = adConfig.data || {};
        var sizes = config.sizes && config.sizes.banner ? config.sizes.banner : ['fluid'];
        var slots = slotElements();
        var informations = [];
        for (var i = 0; i < slots.length; i++) {
            var position = 'banner-' + (i + 1);
            var targeting = {pos: position};
            var customTargeting = adConfig.targeting || {};
            for (var key in customTargeting) {
                if (Object.prototype.hasOwnProperty.call(customTargeting, key)) {
                    targeting[key] = customTargeting[key];
                }
            }
            informations.push({
                position: position,
                divId: slots[i].id,
                sizes: sizes,
                adUnit: data.adUnit || config.adUnit,
                targeting: targeting,
                url: document.location.href
            });
        }
        return informations;
    }

    function resizeSlot(selector, height) {
        var slot = document.querySelector(selector);
        if (!slot) {
            reportError('No slot ' + selector);
            return;
        }
        slot.style.height = (height + 2 * VERTICAL_SPACING) + 'px';
        bridge.onSlotReady(selector);
    }

    var api = {
        nativeBridge: bridge,

        insertAdSlot: function (selector, height) {
            try {
                resizeSlot(selector, height);
            } catch (e) {
                reportError(e);
            }
        },

        updateAdSlot: function (selector, height) {
            try {
                resizeSlot(selector, height);
            } catch (e) {
                reportError(e);
            }
        },

        getAdSlotWidths: function (selectors) {
            try {
                var widths = [];
                for (var i = 0; i < selectors.length; i++) {
                    var slot = document.querySelector(selectors[i]);
                    if (slot) {
                        widths.push({divId: selectors[i], width: slot.getBoundingClientRect().width});
                    }
                }
                bridge.onAdSlotWidths(JSON.stringify(widths));
            } catch (e) {
                reportError(e);
            }
        },

        getAdSlotMetrics: function () {
            try {
                var metrics = [];
                var slots = slotElements();
                for (var i = 0; i < slots.length; i++) {
                    var rect = slots[i].getBoundingClientRect();
                    metrics.push({
                        divId: '#' + slots[i].id,
                        top: rect.top + window.scrollY,
                        left: rect.left + window.scrollX,
                        width: rect.width
                    });
                }
                bridge.onMetrics(JSON.stringify(metrics));
            } catch (e) {
                reportError(e);
            }
        }
    };
    window['${BRIDGE_NAME}'] = api;

    try {
        var adConfig = window.adConfig;
        var content = document.querySelector('.content') || document.body;
        if (!adConfig || !adConfig.data || !adConfig.data.GAMNative) {
            return;
        }
        if (slotElements().length === 0) {
            createSlots(content);
        }
        bridge.onDfpAdsJsLibReady();
        bridge.displayAds(JSON.stringify(adInformations(adConfig)));
    } catch (e) {
        reportError(e);
    }
})();
