/*
 * Provides the shared pool of words for naming generated exercise items. The answers in Solutions
 * use names from it in both capitalised and lower-case form, such as the class Teapot and the
 * parameter spinach.
 */
package gr.elvabex.dds.exercise.util;

/**
 * The words that name the classes, methods, fields and files of the exercises. Each is
 * capitalised, has 5 to 10 letters, is no Java keyword or literal when lower-cased and no class
 * name of java.lang, java.util or java.io.
 */
public final class Words {

    /**
     * The list is in alphabetical order with no repeats. MainTest and ExercisesTest expect
     * particular names such as Teapot, Fountain and Butter for the test student's id, so adding,
     * removing or reordering words can change what those tests see.
     */
    public static final String[] words = {
        "Anchor", "Apple", "Apricot", "Badger", "Bamboo", "Banana", "Basket", "Beaver", "Blossom",
        "Breeze", "Bridge", "Bucket", "Butter", "Button", "Cactus", "Camera", "Candle", "Canyon",
        "Carpet", "Carrot", "Castle", "Cellar", "Cherry", "Cliff", "Clover", "Cobalt", "Coconut",
        "Comet", "Copper", "Cotton", "Crayon", "Cricket", "Dolphin", "Donkey", "Dragon", "Eagle",
        "Falcon", "Feather", "Fennel", "Fiddle", "Finch", "Flute", "Forest", "Fossil", "Fountain",
        "Garden", "Garlic", "Gecko", "Ginger", "Giraffe", "Glacier", "Goblet", "Grape", "Gravel",
        "Hammer", "Harbor", "Harvest", "Hazel", "Helmet", "Heron", "Honey", "Igloo", "Island",
        "Jacket", "Jasmine", "Jigsaw", "Jungle", "Kettle", "Kitten", "Koala", "Ladder", "Lantern",
        "Lemon", "Lilac", "Lizard", "Lobster", "Magnet", "Mango", "Maple", "Marble", "Meadow",
        "Melon", "Mirror", "Mitten", "Monkey", "Mustard", "Napkin", "Nectar", "Needle", "Nutmeg",
        "Oasis", "Olive", "Onion", "Orchard", "Orchid", "Otter", "Oyster", "Paddle", "Panda",
        "Parrot", "Peanut", "Pebble", "Pelican", "Pepper", "Pillow", "Planet", "Pocket", "Puffin",
        "Pumpkin", "Quartz", "Rabbit", "Radish", "Raven", "Ribbon", "River", "Rocket", "Saddle",
        "Salmon", "Sparrow", "Spider", "Spinach", "Squirrel", "Sunset", "Teapot", "Thunder",
        "Tomato", "Trumpet", "Tulip", "Turnip", "Turtle", "Valley", "Velvet", "Violet", "Walnut",
        "Walrus", "Whistle", "Willow", "Window", "Wizard", "Yogurt", "Zebra"
    };

    private Words() {
    }
}
