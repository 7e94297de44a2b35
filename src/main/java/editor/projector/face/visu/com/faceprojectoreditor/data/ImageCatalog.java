/*
 * Keeps the app's fixed image lists as static arrays. Some hold Android drawable resource ids that
 * are built into the app, and some hold strings that name remote PNG files. Several categories
 * come as a thumbnail array and a full-image array of equal length whose entries match name for
 * name, so one index reads both. The ten sticker arrays are private and are reached only through
 * getStickerGroup, which turns a category position from 0 to 9 into one of them. Every array is
 * filled once, when the class is first loaded, and the one method reads them without changing any.
 */
package editor.projector.face.visu.com.faceprojectoreditor.data;

import editor.projector.face.visu.com.faceprojectoreditor.R;

/**
 * Every member is static, so callers use the class name directly; no code here creates or needs an
 * instance. Elements are read by position, and the arrays' lengths are the only bounds on valid
 * indices.
 */
public class ImageCatalog {
    /**
     * Twenty boxed resource ids. The entry at index i has the same resource name as
     * mobileProjectorImages[i] with an "_icon" suffix added. For example, index 0 is the
     * mountain-valley-with-river icon and index 0 there is the matching full image. Integer
     * elements let this array be passed where an Object array or a generic list of Integer is
     * expected, which a primitive int array cannot be without conversion.
     */
    public static Integer[] mobileProjectorIcons =  {
            R.drawable.mobile_projector_on_mountain_valley_with_river_icon,
            R.drawable.mobile_projector_on_mountain_valley_with_water_falls_icon,
            R.drawable.mobile_projector_on_sky_with_skyscrapers_icon,
            R.drawable.mobile_projector_on_sky_at_beach_end_icon,
            R.drawable.mobile_projector_on_sky_with_night_city_icon,
            R.drawable.mobile_projector_on_sky_with_hills_and_river_icon,
            R.drawable.mobile_projector_on_screen_at_middle_of_city_icon,
            R.drawable.mobile_projector_on_sky_with_moon_at_beach_end_icon,
            R.drawable.mobile_projector_on_sky_with_stars_and_skyscrapers_icon,
            R.drawable.sky_and_hills_mobile_projector_icon,
            R.drawable.bricks_wall_mobile_projector_icon,
            R.drawable.building_side_wall_mobile_projector_icon,
            R.drawable.wood_board_mobile_projector_icon,
            R.drawable.screen_mobile_projector_icon,
            R.drawable.mobile_projector_on_room_wall_icon,
            R.drawable.mobile_projector_on_white_board_icon,
            R.drawable.mobile_projector_on_sky_with_red_clouds_and_green_gross_area_icon,
            R.drawable.mobile_projector_on_blue_sea_icon,
            R.drawable.mobile_projector_on_trees_at_water_falls_icon,
            R.drawable.mobile_projector_on_street_wall_icon
    };

    /**
     * Twenty primitive resource ids, the full-size partners of mobileProjectorIcons in the same
     * order. The comma after the last entry is legal in a Java array initializer and adds no
     * element, so the length stays 20 and equals the icon array's length. An index from 20 to 39,
     * valid for the URL and projector icon arrays below, throws ArrayIndexOutOfBoundsException
     * here.
     */
    public static int[] mobileProjectorImages =  {
            R.drawable.mobile_projector_on_mountain_valley_with_river,
            R.drawable.mobile_projector_on_mountain_valley_with_water_falls,
            R.drawable.mobile_projector_on_sky_with_skyscrapers,
            R.drawable.mobile_projector_on_sky_at_beach_end,
            R.drawable.mobile_projector_on_sky_with_night_city,
            R.drawable.mobile_projector_on_sky_with_hills_and_river,
            R.drawable.mobile_projector_on_screen_at_middle_of_city,
            R.drawable.mobile_projector_on_sky_with_moon_at_beach_end,
            R.drawable.mobile_projector_on_sky_with_stars_and_skyscrapers,
            R.drawable.sky_and_hills_mobile_projector,
            R.drawable.bricks_wall_mobile_projector,
            R.drawable.building_side_wall_mobile_projector,
            R.drawable.wood_board_mobile_projector,
            R.drawable.screen_mobile_projector,
            R.drawable.mobile_projector_on_room_wall,
            R.drawable.mobile_projector_on_white_board,
            R.drawable.mobile_projector_on_sky_with_red_clouds_and_green_gross_area,
            R.drawable.mobile_projector_on_blue_sea,
            R.drawable.mobile_projector_on_trees_at_water_falls,
            R.drawable.mobile_projector_on_street_wall,
    };

    /**
     * Forty remote file names numbered 21 through 60, one per entry, so index i names file number
     * i + 21. For example, index 0 gives 21.png and index 39 gives 60.png. Its length of 40
     * matches projectorIcons but is twice the length of the two local mobile projector arrays
     * above.
     */
    public static String[] mobileProjectorUrls = {
            "https://storage.googleapis.com/example-bucket/mobileprojector/21.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/22.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/23.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/24.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/25.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/26.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/27.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/28.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/29.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/30.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/31.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/32.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/33.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/34.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/35.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/36.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/37.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/38.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/39.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/40.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/41.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/42.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/43.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/44.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/45.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/46.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/47.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/48.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/49.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/50.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/51.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/52.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/53.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/54.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/55.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/56.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/57.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/58.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/59.png",
            "https://storage.googleapis.com/example-bucket/mobileprojector/60.png"
    };

    /**
     * Forty boxed resource ids: twenty with descriptive names, then twenty named projector_icon_41
     * through projector_icon_60. At index 20 this array holds projector_icon_41 and
     * mobileProjectorUrls holds file 41, and the numbers stay equal up to index 39 (60 in both).
     * Because both arrays have 40 entries, any index valid in one is valid in the other.
     */
    public static Integer[] projectorIcons =  {
            R.drawable.mobile_projector_on_bricks_wall_with_plants_icon,
            R.drawable.mobile_projector_on_wall_at_dark_night_icon,
            R.drawable.mobile_projector_on_screen_at_home_theater_room_icon,
            R.drawable.mobile_projector_on_compound_wall_icon,
            R.drawable.mobile_projector_on_screen_at_movie_theater_icon,
            R.drawable.mobile_projector_on_pink_paint_brick_wall_icon,
            R.drawable.mobile_projector_on_stone_wall_icon,
            R.drawable.mobile_projector_on_wall_board_icon,
            R.drawable.mobile_projector_on_building_wall_with_night_background_icon,
            R.drawable.mobile_projector_on_bush_at_road_side_icon,
            R.drawable.mobile_projector_on_flower_icon,
            R.drawable.mobile_projector_on_camp_fire_icon,
            R.drawable.mobile_projector_on_sky_with_moon_and_hills_icon,
            R.drawable.mobile_projector_on_blowing_bubble_icon,
            R.drawable.mobile_projector_on_blowing_fire_through_the_mouth_icon,
            R.drawable.mobile_projector_on_trees_icon,
            R.drawable.mobile_projector_on_moon_icon,
            R.drawable.mobile_projector_on_sky_with_snow_hills_icon,
            R.drawable.mobile_projector_on_stone_icon,
            R.drawable.mobile_projector_on_sky_with_sparks_icon,
            R.drawable.projector_icon_41,
            R.drawable.projector_icon_42,
            R.drawable.projector_icon_43,
            R.drawable.projector_icon_44,
            R.drawable.projector_icon_45,
            R.drawable.projector_icon_46,
            R.drawable.projector_icon_47,
            R.drawable.projector_icon_48,
            R.drawable.projector_icon_49,
            R.drawable.projector_icon_50,
            R.drawable.projector_icon_51,
            R.drawable.projector_icon_52,
            R.drawable.projector_icon_53,
            R.drawable.projector_icon_54,
            R.drawable.projector_icon_55,
            R.drawable.projector_icon_56,
            R.drawable.projector_icon_57,
            R.drawable.projector_icon_58,
            R.drawable.projector_icon_59,
            R.drawable.projector_icon_60
    };

    /**
     * Sticker category at position 0 in getStickerGroup, nine drawable ids. Private, so code
     * outside this class gets it only as getStickerGroup(0)'s return value.
     */
    private static int[] animalStickers = {
            R.drawable.elephant_sticker,
            R.drawable.lion_sticker,
            R.drawable.snake_sticker,
            R.drawable.dog_sticker,
            R.drawable.dinosaur_sticker,
            R.drawable.komodo_dragon_sticker,
            R.drawable.chitha_sticker,
            R.drawable.dear_sticker,
            R.drawable.cobra_sticker
    };

    /**
     * Position 1 in getStickerGroup; nine drawable ids in the order shown, which is the order a
     * caller gets them in.
     */
    private static int[] birthdayStickers = {
            R.drawable.birthday_streamers_sticker,
            R.drawable.baby_pacifier_sticker,
            R.drawable.birthday_party_clock_sticker,
            R.drawable.this_is_my_birthday_gift_sticker,
            R.drawable.my_birthday_party_sticker,
            R.drawable.party_glasses_sticker,
            R.drawable.juice_glass_sticker,
            R.drawable.two_steps_cake_sticker,
            R.drawable.cake_sticker
    };

    /**
     * Position 2 in getStickerGroup. Like the other sticker arrays it holds nine primitive ids, so
     * valid indices run from 0 to 8.
     */
    private static int[] peopleStickers = {
            R.drawable.shopping_women_sticker,
            R.drawable.men_with_spects_sticker,
            R.drawable.working_men_sticker,
            R.drawable.men_with_beer_glass_sticker,
            R.drawable.men_with_suit_sticker,
            R.drawable.dancing_women_sticker,
            R.drawable.cartoon_dude_sticker,
            R.drawable.baby_with_red_frock_sticker,
            R.drawable.baby_with_pink_frock_sticker
    };

    /**
     * Position 3 in getStickerGroup, nine ids. For example, getStickerGroup(3)[0] is the
     * kissing-couple sticker id.
     */
    private static int[] coupleStickers = {
            R.drawable.kissing_couple_sticker,
            R.drawable.cute_couple_sticker,
            R.drawable.couple_giving_pose_for_snapshot_sticker,
            R.drawable.dancing_couple_sticker,
            R.drawable.proposing_couple_sticker,
            R.drawable.enjoying_couple_sticker,
            R.drawable.couple_with_holding_love_symbol_sticker,
            R.drawable.flying_couple_sticker,
            R.drawable.lovely_couple_sticker
    };

    /**
     * Position 4 in getStickerGroup, nine ids. The double underscores in two resource names are
     * part of the generated R field names and must stay as written to compile.
     */
    private static int[] featherStickers = {
            R.drawable.black_color_sharpe_feather_sticker,
            R.drawable.hen__feather_sticker,
            R.drawable.leaf_shape_black_color__feather_sticker,
            R.drawable.peacock_feather_sticker,
            R.drawable.painting_type_feather_sticker,
            R.drawable.quill_type_feather_sticker,
            R.drawable.multi_color_feather_sticker,
            R.drawable.drawing_type_feather_sticker,
            R.drawable.green_color_feather_sticker
    };

    /**
     * Position 5 in getStickerGroup, nine drawable ids.
     */
    private static int[] flowerStickers = {
            R.drawable.yellow_color_rose_flower_sticker,
            R.drawable.two_yellow_rose_flowers_sticker,
            R.drawable.lilly_flower_sticker,
            R.drawable.flower_bouquet_sticker,
            R.drawable.tulip_flowers_sticker,
            R.drawable.stargazer_lily_flower_sticker,
            R.drawable.sunflower_sticker,
            R.drawable.red_color_rose_flower_sticker,
            R.drawable.two_red_color_rose_flowers_sticker
    };

    /**
     * Position 6 in getStickerGroup, nine drawable ids.
     */
    private static int[] lineStickers = {
            R.drawable.dashed_line_sticker,
            R.drawable.chained_loopy_line_sticker,
            R.drawable.scribbly_line_sticker,
            R.drawable.bumpy_chained_line_sticker,
            R.drawable.arrow_line_sticker,
            R.drawable.designing_line_sticker,
            R.drawable.shadow_line_sticker,
            R.drawable.painting_line_with_shadow_sticker,
            R.drawable.paint_splash_line_sticker
    };

    /**
     * Position 7 in getStickerGroup, nine drawable ids.
     */
    private static int[] loveStickers = {
            R.drawable.flying_pigeons_with_love_symbol_sticker,
            R.drawable.love_symbol_with_birds_sticker,
            R.drawable.red_color_love_symbol_sticker,
            R.drawable.i_love_u_text_with_flowers_sticker,
            R.drawable.love_letter_sticker,
            R.drawable.love_symbol_shape_balloons_sticker,
            R.drawable.kissing_parrot_sticker,
            R.drawable.teddy_bear_sticker,
            R.drawable.lip_mark_sticker
    };

    /**
     * Position 8 in getStickerGroup, nine drawable ids.
     */
    private static int[] monsterStickers = {
            R.drawable.maroon_colour_monster_with_glasses_sticker,
            R.drawable.green_colour_monster_with_dots_sticker,
            R.drawable.pink_pumpkin_monster_sticker,
            R.drawable.red_colour_monster_sticker,
            R.drawable.shark_fish_shape_monster_sticker,
            R.drawable.yellow_colour_flapjack_devil_fish_shape_monster_sticker,
            R.drawable.pink_colour_monster_with_four_eyes_sticker,
            R.drawable.green_colour_octopus_monster_with_horns_sticker,
            R.drawable.red_colour_flapjack_devil_fish_shape_monster_sticker
    };

    /**
     * Position 9, the highest position getStickerGroup handles; nine drawable ids. A new category
     * added after this one would also need a case 10 in the switch, or getStickerGroup(10) keeps
     * returning an empty array.
     */
    private static int[] smileyStickers = {
            R.drawable.testy_expression_smiley_sticker,
            R.drawable.confused_expression_smiley_sticker,
            R.drawable.frastration_expression_smiley_sticker,
            R.drawable.closed_mouth_expression_smiley_sticker,
            R.drawable.angry_expression_smiley_sticker,
            R.drawable.winking_eye_expression_smiley_sticker,
            R.drawable.breakup_expression_smiley_sticker,
            R.drawable.sad_expression_smiley_sticker,
            R.drawable.blowing_kiss_expression_smiley_sticker
    };

    // Sticker set for a category position; an empty array for an unknown position.
    public static int[] getStickerGroup(int pos) {
        // Starting from a zero-length array rather than null means a position that matches no case
        // yields an array of length 0. Callers can then read length or loop over the result
        // without a null check. Each such miss evaluates this initializer again and so gets a new
        // empty array.
        int[] images = {};
        // Plain int switch with no default branch. Positions 0 to 9 follow the declaration order
        // of the sticker arrays. Any other value, such as -1 or 10, skips every case and leaves
        // the empty array in place.
        switch (pos) {
            case 0:
                // getStickerGroup(0) hands back animalStickers, whose length is 9.
                images = animalStickers;
                // Each break ends the switch after one assignment. Without it, control would fall
                // into the next cases, and every position from 0 to 9 would end up with
                // smileyStickers, the last assignment in the chain.
                break;
            case 1:
                images = birthdayStickers;
                break;
            case 2:
                images = peopleStickers;
                break;
            case 3:
                images = coupleStickers;
                break;
            case 4:
                images = featherStickers;
                break;
            case 5:
                images = flowerStickers;
                break;
            case 6:
                images = lineStickers;
                break;
            case 7:
                images = loveStickers;
                break;
            case 8:
                images = monsterStickers;
                break;
            case 9:
                // getStickerGroup(9) gives smileyStickers, the last mapped category.
                images = smileyStickers;
                // This break could be dropped because the switch ends here anyway. Keeping it
                // stops a case added below from being reached by falling through from position 9.
                break;
        }
        // Returns the stored static array itself, not a copy. A caller that writes into the result
        // changes what every later call for the same position sees, so callers should only read
        // it.
        return images;
    }

    /**
     * Ten boxed full-size resource ids. Entry i shares its resource name with hoardingIcons[i]
     * minus the "_icon" suffix, so the two arrays pair up by position. An index of 10 or more,
     * valid in the 40-entry hoarding arrays below, is out of range here.
     */
    public  static Integer[] hoardingImages = {
            R.drawable.hoarding_on_street_wall,
            R.drawable.hoarding_on_road_side_building,
            R.drawable.hoarding_on_road_side_building_with_trees,
            R.drawable.hoarding_on_pole,
            R.drawable.hoarding_on_metro_platform,
            R.drawable.hoarding_with_three_poles,
            R.drawable.hoarding_on_marbel_wall,
            R.drawable.hoarding_on_top_of_building,
            R.drawable.hoarding_on_road,
            R.drawable.hoarding_on_checks_wall
    };
    /**
     * Ten boxed thumbnail ids, in the same order as hoardingImages and of the same length. For
     * example, index 3 is the pole thumbnail here and the pole image there.
     */
    public  static Integer[] hoardingIcons = {
            R.drawable.hoarding_on_street_wall_icon,
            R.drawable.hoarding_on_road_side_building_icon,
            R.drawable.hoarding_on_road_side_building_with_trees_icon,
            R.drawable.hoarding_on_pole_icon,
            R.drawable.hoarding_on_metro_platform_icon,
            R.drawable.hoarding_with_three_poles_icon,
            R.drawable.hoarding_on_marbel_wall_icon,
            R.drawable.hoarding_on_top_of_building_icon,
            R.drawable.hoarding_on_road_icon,
            R.drawable.hoarding_on_checks_wall_icon
    };
    /**
     * Forty remote file names numbered 11 through 50, so index i names file i + 11. For example,
     * index 0 gives 11.png, index 20 gives 31.png and index 39 gives 50.png. The length matches
     * hoardingSceneIcons.
     */
    public static String[] hoardingUrls = {
            "https://storage.googleapis.com/example-bucket/hoardings/11.png",
            "https://storage.googleapis.com/example-bucket/hoardings/12.png",
            "https://storage.googleapis.com/example-bucket/hoardings/13.png",
            "https://storage.googleapis.com/example-bucket/hoardings/14.png",
            "https://storage.googleapis.com/example-bucket/hoardings/15.png",
            "https://storage.googleapis.com/example-bucket/hoardings/16.png",
            "https://storage.googleapis.com/example-bucket/hoardings/17.png",
            "https://storage.googleapis.com/example-bucket/hoardings/18.png",
            "https://storage.googleapis.com/example-bucket/hoardings/19.png",
            "https://storage.googleapis.com/example-bucket/hoardings/20.png",
            "https://storage.googleapis.com/example-bucket/hoardings/21.png",
            "https://storage.googleapis.com/example-bucket/hoardings/22.png",
            "https://storage.googleapis.com/example-bucket/hoardings/23.png",
            "https://storage.googleapis.com/example-bucket/hoardings/24.png",
            "https://storage.googleapis.com/example-bucket/hoardings/25.png",
            "https://storage.googleapis.com/example-bucket/hoardings/26.png",
            "https://storage.googleapis.com/example-bucket/hoardings/27.png",
            "https://storage.googleapis.com/example-bucket/hoardings/28.png",
            "https://storage.googleapis.com/example-bucket/hoardings/29.png",
            "https://storage.googleapis.com/example-bucket/hoardings/30.png",
            "https://storage.googleapis.com/example-bucket/hoardings/31.png",
            "https://storage.googleapis.com/example-bucket/hoardings/32.png",
            "https://storage.googleapis.com/example-bucket/hoardings/33.png",
            "https://storage.googleapis.com/example-bucket/hoardings/34.png",
            "https://storage.googleapis.com/example-bucket/hoardings/35.png",
            "https://storage.googleapis.com/example-bucket/hoardings/36.png",
            "https://storage.googleapis.com/example-bucket/hoardings/37.png",
            "https://storage.googleapis.com/example-bucket/hoardings/38.png",
            "https://storage.googleapis.com/example-bucket/hoardings/39.png",
            "https://storage.googleapis.com/example-bucket/hoardings/40.png",
            "https://storage.googleapis.com/example-bucket/hoardings/41.png",
            "https://storage.googleapis.com/example-bucket/hoardings/42.png",
            "https://storage.googleapis.com/example-bucket/hoardings/43.png",
            "https://storage.googleapis.com/example-bucket/hoardings/44.png",
            "https://storage.googleapis.com/example-bucket/hoardings/45.png",
            "https://storage.googleapis.com/example-bucket/hoardings/46.png",
            "https://storage.googleapis.com/example-bucket/hoardings/47.png",
            "https://storage.googleapis.com/example-bucket/hoardings/48.png",
            "https://storage.googleapis.com/example-bucket/hoardings/49.png",
            "https://storage.googleapis.com/example-bucket/hoardings/50.png"
    };

    /**
     * Forty boxed ids: twenty descriptive names, then hoarding_icon_31 through hoarding_icon_50 at
     * indices 20 to 39. Those numbers equal the file numbers hoardingUrls holds at the same
     * indices; at index 20 both carry 31. Both arrays have length 40, so an index valid here is
     * valid there.
     */
    public static Integer[] hoardingSceneIcons = {
            R.drawable.hoarding_on_bustop_pole_icon,
            R.drawable.hoarding_on_wall_at_foot_path_icon,
            R.drawable.hoarding_on_building_side_wall_icon,
            R.drawable.hoarding_on_power_pole_icon,
            R.drawable.hoarding_on_building_with_tree_icon,
            R.drawable.hoarding_on_busstop_at_night_with_men_icon,
            R.drawable.hoarding_on_building_with_light_poles_icon,
            R.drawable.hoarding_on_wall_with_men_icon,
            R.drawable.hoarding_on_building_with_flight_icon,
            R.drawable.hoarding_in_railway_station_with_men_icon,
            R.drawable.hoarding_in_railway_station_with_men_and_women_icon,
            R.drawable.hoarding_in_subway_with_men_icon,
            R.drawable.hoarding_on_building_pillors_icon,
            R.drawable.hoarding_on_building_with_glass_wall_icon,
            R.drawable.hoarding_on_skyscraper_icon,
            R.drawable.hoarding_on_wall_at_steps_icon,
            R.drawable.hoarding_on_pole_with_sun_light_icon,
            R.drawable.hoarding_on_light_pole_icon,
            R.drawable.hoarding_at_park_icon,
            R.drawable.hoarding_on_poles_at_skyscraper_icon,
            R.drawable.hoarding_icon_31,
            R.drawable.hoarding_icon_32,
            R.drawable.hoarding_icon_33,
            R.drawable.hoarding_icon_34,
            R.drawable.hoarding_icon_35,
            R.drawable.hoarding_icon_36,
            R.drawable.hoarding_icon_37,
            R.drawable.hoarding_icon_38,
            R.drawable.hoarding_icon_39,
            R.drawable.hoarding_icon_40,
            R.drawable.hoarding_icon_41,
            R.drawable.hoarding_icon_42,
            R.drawable.hoarding_icon_43,
            R.drawable.hoarding_icon_44,
            R.drawable.hoarding_icon_45,
            R.drawable.hoarding_icon_46,
            R.drawable.hoarding_icon_47,
            R.drawable.hoarding_icon_48,
            R.drawable.hoarding_icon_49,
            R.drawable.hoarding_icon_50
    };

    /**
     * Ten boxed full-size resource ids. Entry i has the same resource name as theaterIcons[i]
     * without the "_icon" suffix. Indices run from 0 to 9.
     */
    public  static Integer[] theaterImages = {
            R.drawable.empty_theater_with_chairs_and_blue_color_background,
            R.drawable.empty_theater_with_sofa_and_purple_color_background,
            R.drawable.house_full_theater_with_red_color_background,
            R.drawable.house_full_theater_with_blue_color_background,
            R.drawable.empty_theater_with_dark_background,
            R.drawable.house_full_theater_with_dark_background,
            R.drawable.empty_theater_with_chairs_and_red_color_background,
            R.drawable.house_full_theater_with_raising_hands,
            R.drawable.empty_theater_with_yellow_background,
            R.drawable.empty_theater_with_pink_background
    };
    /**
     * Ten boxed thumbnail ids in the same order and of the same length as theaterImages, so one
     * index reads a matched pair; index 7, for example, is the raising-hands pair in both.
     */
    public  static Integer[] theaterIcons = {
            R.drawable.empty_theater_with_chairs_and_blue_color_background_icon,
            R.drawable.empty_theater_with_sofa_and_purple_color_background_icon,
            R.drawable.house_full_theater_with_red_color_background_icon,
            R.drawable.house_full_theater_with_blue_color_background_icon,
            R.drawable.empty_theater_with_dark_background_icon,
            R.drawable.house_full_theater_with_dark_background_icon,
            R.drawable.empty_theater_with_chairs_and_red_color_background_icon,
            R.drawable.house_full_theater_with_raising_hands_icon,
            R.drawable.empty_theater_with_yellow_background_icon,
            R.drawable.empty_theater_with_pink_background_icon
    };
    /**
     * Forty remote file names numbered 11 through 50, so index i names file i + 11, the same
     * numbering as hoardingUrls. Its length of 40 matches housefullTheaterIcons, while
     * theaterImages and theaterIcons stop at index 9.
     */
    public static String[] theaterUrls = {
            "https://storage.googleapis.com/example-bucket/theater/11.png",
            "https://storage.googleapis.com/example-bucket/theater/12.png",
            "https://storage.googleapis.com/example-bucket/theater/13.png",
            "https://storage.googleapis.com/example-bucket/theater/14.png",
            "https://storage.googleapis.com/example-bucket/theater/15.png",
            "https://storage.googleapis.com/example-bucket/theater/16.png",
            "https://storage.googleapis.com/example-bucket/theater/17.png",
            "https://storage.googleapis.com/example-bucket/theater/18.png",
            "https://storage.googleapis.com/example-bucket/theater/19.png",
            "https://storage.googleapis.com/example-bucket/theater/20.png",
            "https://storage.googleapis.com/example-bucket/theater/21.png",
            "https://storage.googleapis.com/example-bucket/theater/22.png",
            "https://storage.googleapis.com/example-bucket/theater/23.png",
            "https://storage.googleapis.com/example-bucket/theater/24.png",
            "https://storage.googleapis.com/example-bucket/theater/25.png",
            "https://storage.googleapis.com/example-bucket/theater/26.png",
            "https://storage.googleapis.com/example-bucket/theater/27.png",
            "https://storage.googleapis.com/example-bucket/theater/28.png",
            "https://storage.googleapis.com/example-bucket/theater/29.png",
            "https://storage.googleapis.com/example-bucket/theater/30.png",
            "https://storage.googleapis.com/example-bucket/theater/31.png",
            "https://storage.googleapis.com/example-bucket/theater/32.png",
            "https://storage.googleapis.com/example-bucket/theater/33.png",
            "https://storage.googleapis.com/example-bucket/theater/34.png",
            "https://storage.googleapis.com/example-bucket/theater/35.png",
            "https://storage.googleapis.com/example-bucket/theater/36.png",
            "https://storage.googleapis.com/example-bucket/theater/37.png",
            "https://storage.googleapis.com/example-bucket/theater/38.png",
            "https://storage.googleapis.com/example-bucket/theater/39.png",
            "https://storage.googleapis.com/example-bucket/theater/40.png",
            "https://storage.googleapis.com/example-bucket/theater/41.png",
            "https://storage.googleapis.com/example-bucket/theater/42.png",
            "https://storage.googleapis.com/example-bucket/theater/43.png",
            "https://storage.googleapis.com/example-bucket/theater/44.png",
            "https://storage.googleapis.com/example-bucket/theater/45.png",
            "https://storage.googleapis.com/example-bucket/theater/46.png",
            "https://storage.googleapis.com/example-bucket/theater/47.png",
            "https://storage.googleapis.com/example-bucket/theater/48.png",
            "https://storage.googleapis.com/example-bucket/theater/49.png",
            "https://storage.googleapis.com/example-bucket/theater/50.png"
    };
    /**
     * Forty boxed ids: twenty descriptive names, then theatre_icon_31 through theatre_icon_50 at
     * indices 20 to 39. Those numbers equal the file numbers theaterUrls holds at the same
     * indices; index 39 is 50 in both. With equal lengths, any index valid here is valid in
     * theaterUrls.
     */
    public static Integer[] housefullTheaterIcons = {
            R.drawable.housefull_theater_with_water_background_icon,
            R.drawable.empty_theater_with_green_color_background_icon,
            R.drawable.housefull_theater_with_blue_color_background_icon,
            R.drawable.housefull_theater_with_dark_color_background_icon,
            R.drawable.housefull_theater_with_brown_color_background_icon,
            R.drawable.housefull_theater_at_park_icon,
            R.drawable.housefull_theater_with_lights_background_icon,
            R.drawable.empty_theater_with_voilet_color_background_icon,
            R.drawable.housefull_theater_with_red_color_background_icon,
            R.drawable.empty_theater_with_pink_color_background_icon,
            R.drawable.housefull_theater_at_leisure_ground_icon,
            R.drawable.empty_theater_with_red_color_chairs_icon,
            R.drawable.empty_theater_at_leisure_ground_with_plants_icon,
            R.drawable.housefull_theater_at_exhibition_icon,
            R.drawable.housefull_theater_icon,
            R.drawable.housefull_theater_on_the_road_icon,
            R.drawable.housefull_theater_with_disco_lights_icon,
            R.drawable.empty_theater_with_painting_background_icon,
            R.drawable.housefull_theater_with_maroon_color_background_icon,
            R.drawable.housefull_theater_with_dark_icon,
            R.drawable.theatre_icon_31,
            R.drawable.theatre_icon_32,
            R.drawable.theatre_icon_33,
            R.drawable.theatre_icon_34,
            R.drawable.theatre_icon_35,
            R.drawable.theatre_icon_36,
            R.drawable.theatre_icon_37,
            R.drawable.theatre_icon_38,
            R.drawable.theatre_icon_39,
            R.drawable.theatre_icon_40,
            R.drawable.theatre_icon_41,
            R.drawable.theatre_icon_42,
            R.drawable.theatre_icon_43,
            R.drawable.theatre_icon_44,
            R.drawable.theatre_icon_45,
            R.drawable.theatre_icon_46,
            R.drawable.theatre_icon_47,
            R.drawable.theatre_icon_48,
            R.drawable.theatre_icon_49,
            R.drawable.theatre_icon_50
    };
}
