package com.kwai.common.internal.report.model;

/**
 * How a statistics event handed to the game's GlobalConfigListener relates to the SDK's own
 * reports (the game gets it with the event and may keep it as it is).
 */
public class StaticsRelation {
}
