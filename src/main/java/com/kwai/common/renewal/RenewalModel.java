package com.kwai.common.renewal;

/**
 * The subscription an auto-renewal call asks the plug-in for.
 */
public class RenewalModel {
}
