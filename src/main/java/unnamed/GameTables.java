/*
 * Static lookup tables shared by the game: a flags array, plus names for trade statuses, buildings
 * and clan institutions. It also holds one-line descriptions that match each building and
 * institution by index.
 */
package unnamed;

public final class GameTables {
    /**
     * Public and not final, so other code can change entries; entry 0 is -1 and most other entries
     * are 0.
     */
    public static short[] flags = new short[]{-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 26, 0, 0, 0, 0, 26, 0, 19, 0, 21, 22, 26, 5, 5, 21, 35, 22, 26, 37, 38, 19, 19, 19, 19, 19, 23, 0, 26, 19};
    /**
     * Index 0 is an empty string, so real status codes start at 1.
     */
    public static final String[] tradeStatusNames = new String[]{"", "Продаётся", "Покупается", "Продан", "Куплен", "Возвращен"};
    public static final String[] buildingNames = new String[]{"Стена", "Казармы", "Ратуша", "Башня", "Оружейная", "Кузница"};
    /**
     * Index 0 is empty here and in institutionDescriptions, so a name and a description at the
     * same index belong together.
     */
    public static final String[] institutionNames = new String[]{"", "Посольство", "Штаб", "Развед. служба", "Центр тренировки", "Тотем"};
    /**
     * Descriptions line up by index with buildingNames; PlayerState sizes unitLevels from
     * buildingNames, which gives six entries.
     */
    public static final String[] buildingDescriptions = new String[]{"Стена - здание на реконструкции", "От уровня казарм зависит максимальное количество юнитов на аккаунте", "От уровня ратуши зависит получаемый от неё доход золота в сутки", "Башня - здание на реконструкции", "От уровня оружейной зависит максимальный допустимый уровень вещей для использования", "От уровня кузницы зависит максимальный доступный уровень улучшений типов юнитов в кузнице"};
    public static final String[] institutionDescriptions = new String[]{"", "От уровня посольства зависит максимальное допустимое количество игроков в клане", "От уровня штаба зависит время, через которое можно будет отослать следующую группу юнитов на клановые земли", "От уровня разведывательной службы зависит, будут ли войска вашего клана обнаружены на клановых землях", "От уровня центра тренировки зависит бонус получаемого юнитами опыта", "От уровня тотема зависит бонус атаки, защиты или здоровья юнитов в клане"};

}
