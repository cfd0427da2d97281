/*
 * Holds eight collaborators as public final fields, set once from the constructor and never
 * reassigned afterwards. TrainingRoom takes one of these and hands it to its superclass together
 * with its screen number.
 */
package unnamed;

public final class GameContext {
    public final CellValueCalculator cellValues;
    public final PathFinder mapData;
    public final MessageSender messages;
    public final MessageSender2 network;
    public final SkillMenuModel unitsList;
    public final ItemMenuModel unitTypes;
    public final EffectFactory battlefield;
    public final SoftKeyBar randomSource;

    public GameContext(CellValueCalculator cellValues, PathFinder mapData,
                       MessageSender messages, MessageSender2 network, SkillMenuModel unitsList,
                       ItemMenuModel unitTypes, EffectFactory battlefield, SoftKeyBar randomSource) {
        this.cellValues = cellValues;
        this.mapData = mapData;
        this.messages = messages;
        this.network = network;
        this.unitsList = unitsList;
        this.unitTypes = unitTypes;
        this.battlefield = battlefield;
        this.randomSource = randomSource;
    }
}
