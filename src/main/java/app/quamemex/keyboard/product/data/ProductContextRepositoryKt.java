/*
 * Holds fixed tables that map legacy rewrite-tone and reply-personality ids to their current ids,
 * plus the legacy list of default rewrite-tone ids. All three are built once in the static
 * initializer and exposed as read-only Kotlin collections. The two maps are separate, so the same
 * legacy key can lead to different targets in each, as tactful does: it maps to
 * sense_of_boundaries for rewrite tones and to reply_high_eq for reply personalities.
 */
package app.quamemex.keyboard.product.data;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class ProductContextRepositoryKt {
    /**
     * Holds the same fourteen ids, in the same order, as the keys of LEGACY_REWRITE_ID_MIGRATION,
     * so every legacy default has a mapping.
     */
    public static final List<String> LEGACY_DEFAULT_REWRITE_TONE_IDS;
    public static final Map<String, String> LEGACY_REPLY_ID_MIGRATION;
    public static final Map<String, String> LEGACY_REWRITE_ID_MIGRATION;

    static {
        // The mapping is many-to-one. For example, natural and confident both become
        // mature_grounded. A lookup of an id missing from the table returns null from the map.
        Pair[] rewriteIdMigrations = {new Pair("natural", "mature_grounded"), new Pair("warm", "warm_soul"), new Pair("concise", "quick_summarizer"), new Pair("confident", "mature_grounded"), new Pair("playful", "witty"), new Pair("structured", "well_reasoned"), new Pair("tactful", "sense_of_boundaries"), new Pair("professional", "professional_reliable"), new Pair("vivid", "artsy_poster"), new Pair("diplomatic", "vibe_harmonizer"), new Pair("vivid_detail", "storyteller"), new Pair("direct_talk", "clear_communicator"), new Pair("big_mood", "emotional_value"), new Pair("formal_statement", "business_formal")};
        LEGACY_REWRITE_ID_MIGRATION = MapsKt.mapOf(rewriteIdMigrations);
        // Several legacy reply ids share a target: direct_answer and work_clarity both become
        // reply_clear_communicator, and topic_builder and question_handoff both become
        // reply_topic_expander. Every key appears once, and mapOf would keep only the last pair if
        // a key were repeated.
        Pair[] replyIdMigrations = {new Pair("warm_ack", "reply_warm_soul"), new Pair("steady_mature", "reply_mature_grounded"), new Pair("gentle_flirt", "reply_flirty_tension"), new Pair("tactful", "reply_high_eq"), new Pair("topic_builder", "reply_topic_expander"), new Pair("dry_humor", "reply_deadpan"), new Pair("bright_banter", "reply_witty"), new Pair("encouraging", "reply_comfort_encourage"), new Pair("boundary_keeper", "reply_boundary_keeper"), new Pair("repair_mode", "reply_peacemaker"), new Pair("romantic_detail", "reply_love_line_artist"), new Pair("direct_answer", "reply_clear_communicator"), new Pair("thoughtful_pause", "reply_deep_thinker"), new Pair("social_grace", "reply_gentleman_charm"), new Pair("work_clarity", "reply_clear_communicator"), new Pair("meeting_bridge", "reply_meeting_facilitator"), new Pair("soft_checkin", "reply_gentle_empath"), new Pair("story_echo", "reply_storyteller"), new Pair("sweet_sass", "reply_smooth_talker"), new Pair("praise_radar", "reply_cheerer"), new Pair("question_handoff", "reply_topic_expander"), new Pair("calm_logic", "reply_clear_logic"), new Pair("joking_escape", "reply_comic_relief"), new Pair("respectful_politeness", "reply_gentleman_charm")};
        LEGACY_REPLY_ID_MIGRATION = MapsKt.mapOf(replyIdMigrations);
        LEGACY_DEFAULT_REWRITE_TONE_IDS = CollectionsKt.listOf(new String[]{"natural", "warm", "concise", "confident", "playful", "structured", "tactful", "professional", "vivid", "diplomatic", "vivid_detail", "direct_talk", "big_mood", "formal_statement"});
    }
}
