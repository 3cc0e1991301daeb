/*
 * Declares 865 int constants, each naming a dimension id, with no methods, instances or shared
 * state, so callers only read them as static values. Every field is static final with a literal
 * initializer, which makes it a Java compile-time constant. The compiler therefore copies the
 * number into each class that reads it, and a changed value reaches a caller only once that caller
 * is recompiled. The fields are listed in name order, but their values fall into four consecutive
 * runs. Together those runs span 2131165184 through 2131166048, a width of exactly 865.
 */
package unnamed;

// Dimension resource ids.
public final class DimensionIds {
  /**
   * The value 2131166009 opens the last run, which climbs by one per field in name order to
   * toast_padding at 2131166048. This field is listed first, yet the next field holds the smallest
   * value in the class, so listing position says little about value.
   */
  public static final int adblock_common_padding_left=2131166009;
  /**
   * At 2131165184 this is the lowest id and the start of the longest run. From here each field in
   * name order gets the next number, skipping any field placed in a later run. So
   * ais_radio_btn_w_h is 2131165185 and alm_empty_btn_bg_h is 2131165186.
   */
  public static final int ais_common_padding_left=2131165184;
  public static final int ais_radio_btn_w_h=2131165185;
  /**
   * The four alm_ fields take 2131165186 through 2131165189 in listed order, continuing the run
   * started by ais_common_padding_left without a break.
   */
  public static final int alm_empty_btn_bg_h=2131165186;
  public static final int alm_notice_logo_margin_top=2131165187;
  public static final int alm_notice_text_logo_margin=2131165188;
  public static final int alm_tab_title_txt=2131165189;
  /**
   * The eleven antivirus_main_ fields run from 2131165190 to 2131165200, one per line, ending at
   * antivirus_main_textprompt_padding_top. The run then jumps over the av_adblock_ lines and
   * resumes at av_dp_0 with 2131165201.
   */
  public static final int antivirus_main_btn_textsize=2131165190;
  public static final int antivirus_main_button_bottom_height=2131165191;
  public static final int antivirus_main_listlayout_height=2131165192;
  public static final int antivirus_main_num_text_size=2131165193;
  public static final int antivirus_main_progress_content=2131165194;
  public static final int antivirus_main_progress_padding=2131165195;
  public static final int antivirus_main_progress_paint_width=2131165196;
  public static final int antivirus_main_scan_btn_bg=2131165197;
  public static final int antivirus_main_scan_res_textsize=2131165198;
  public static final int antivirus_main_textprompt_padding_bottom=2131165199;
  public static final int antivirus_main_textprompt_padding_top=2131165200;
  /**
   * These four fields, up to av_dialog_item_height, take 2131166010 through 2131166013. They
   * follow adblock_common_padding_left's 2131166009 in the last run, so their listing between
   * antivirus_main_ and av_dp_ does not make their values neighbours of either group.
   */
  public static final int av_adblock_common_padding_left=2131166010;
  public static final int av_commnon_toast_padding=2131166011;
  public static final int av_common_loading_anim_size_samll=2131166012;
  public static final int av_dialog_item_height=2131166013;
  /**
   * The av_dp_ names are sorted as text, not as numbers, and the ids follow that text order. So
   * av_dp_0 is 2131165201, av_dp_1 is 2131165202 and av_dp_10 is 2131165203, since "10" sorts
   * straight after "1". The number inside a name is part of the name only; the field's value is
   * the long id.
   */
  public static final int av_dp_0=2131165201;
  public static final int av_dp_1=2131165202;
  public static final int av_dp_10=2131165203;
  public static final int av_dp_100=2131165204;
  public static final int av_dp_101=2131165205;
  public static final int av_dp_102=2131165206;
  public static final int av_dp_103=2131165207;
  public static final int av_dp_104=2131165208;
  public static final int av_dp_105=2131165209;
  public static final int av_dp_106=2131165210;
  public static final int av_dp_107=2131165211;
  public static final int av_dp_108=2131165212;
  public static final int av_dp_109=2131165213;
  public static final int av_dp_11=2131165214;
  public static final int av_dp_110=2131165215;
  public static final int av_dp_111=2131165216;
  public static final int av_dp_112=2131165217;
  public static final int av_dp_113=2131165218;
  public static final int av_dp_114=2131165219;
  public static final int av_dp_115=2131165220;
  public static final int av_dp_116=2131165221;
  public static final int av_dp_117=2131165222;
  public static final int av_dp_118=2131165223;
  public static final int av_dp_119=2131165224;
  public static final int av_dp_12=2131165225;
  public static final int av_dp_120=2131165226;
  public static final int av_dp_121=2131165227;
  public static final int av_dp_122=2131165228;
  public static final int av_dp_123=2131165229;
  public static final int av_dp_124=2131165230;
  public static final int av_dp_125=2131165231;
  public static final int av_dp_126=2131165232;
  public static final int av_dp_127=2131165233;
  public static final int av_dp_128=2131165234;
  public static final int av_dp_129=2131165235;
  public static final int av_dp_13=2131165236;
  public static final int av_dp_130=2131165237;
  public static final int av_dp_131=2131165238;
  public static final int av_dp_132=2131165239;
  public static final int av_dp_133=2131165240;
  public static final int av_dp_134=2131165241;
  public static final int av_dp_135=2131165242;
  public static final int av_dp_136=2131165243;
  public static final int av_dp_137=2131165244;
  public static final int av_dp_138=2131165245;
  public static final int av_dp_139=2131165246;
  public static final int av_dp_14=2131165247;
  public static final int av_dp_140=2131165248;
  public static final int av_dp_141=2131165249;
  public static final int av_dp_142=2131165250;
  public static final int av_dp_143=2131165251;
  public static final int av_dp_144=2131165252;
  public static final int av_dp_145=2131165253;
  public static final int av_dp_146=2131165254;
  public static final int av_dp_147=2131165255;
  public static final int av_dp_148=2131165256;
  public static final int av_dp_149=2131165257;
  public static final int av_dp_15=2131165258;
  public static final int av_dp_150=2131165259;
  public static final int av_dp_151=2131165260;
  public static final int av_dp_152=2131165261;
  public static final int av_dp_153=2131165262;
  public static final int av_dp_154=2131165263;
  public static final int av_dp_155=2131165264;
  public static final int av_dp_156=2131165265;
  public static final int av_dp_157=2131165266;
  public static final int av_dp_158=2131165267;
  public static final int av_dp_159=2131165268;
  public static final int av_dp_16=2131165269;
  public static final int av_dp_160=2131165270;
  public static final int av_dp_161=2131165271;
  public static final int av_dp_162=2131165272;
  public static final int av_dp_163=2131165273;
  public static final int av_dp_164=2131165274;
  public static final int av_dp_165=2131165275;
  public static final int av_dp_166=2131165276;
  public static final int av_dp_167=2131165277;
  public static final int av_dp_168=2131165278;
  public static final int av_dp_169=2131165279;
  public static final int av_dp_17=2131165280;
  public static final int av_dp_170=2131165281;
  public static final int av_dp_171=2131165282;
  public static final int av_dp_172=2131165283;
  public static final int av_dp_173=2131165284;
  public static final int av_dp_174=2131165285;
  public static final int av_dp_175=2131165286;
  public static final int av_dp_176=2131165287;
  public static final int av_dp_177=2131165288;
  public static final int av_dp_178=2131165289;
  public static final int av_dp_179=2131165290;
  public static final int av_dp_18=2131165291;
  public static final int av_dp_180=2131165292;
  public static final int av_dp_181=2131165293;
  public static final int av_dp_182=2131165294;
  public static final int av_dp_183=2131165295;
  public static final int av_dp_184=2131165296;
  public static final int av_dp_185=2131165297;
  public static final int av_dp_186=2131165298;
  public static final int av_dp_187=2131165299;
  public static final int av_dp_188=2131165300;
  public static final int av_dp_189=2131165301;
  public static final int av_dp_19=2131165302;
  public static final int av_dp_190=2131165303;
  public static final int av_dp_191=2131165304;
  public static final int av_dp_192=2131165305;
  public static final int av_dp_193=2131165306;
  public static final int av_dp_194=2131165307;
  public static final int av_dp_195=2131165308;
  public static final int av_dp_196=2131165309;
  public static final int av_dp_197=2131165310;
  public static final int av_dp_198=2131165311;
  public static final int av_dp_199=2131165312;
  /**
   * Because text order places every av_dp_1 name first, av_dp_2 only comes after av_dp_199. Its
   * id, 2131165313, is one more than av_dp_199's 2131165312.
   */
  public static final int av_dp_2=2131165313;
  public static final int av_dp_20=2131165314;
  public static final int av_dp_200=2131165315;
  public static final int av_dp_201=2131165316;
  public static final int av_dp_202=2131165317;
  public static final int av_dp_203=2131165318;
  public static final int av_dp_204=2131165319;
  public static final int av_dp_205=2131165320;
  public static final int av_dp_206=2131165321;
  public static final int av_dp_207=2131165322;
  public static final int av_dp_208=2131165323;
  public static final int av_dp_209=2131165324;
  public static final int av_dp_21=2131165325;
  public static final int av_dp_210=2131165326;
  public static final int av_dp_211=2131165327;
  public static final int av_dp_212=2131165328;
  public static final int av_dp_213=2131165329;
  public static final int av_dp_214=2131165330;
  public static final int av_dp_215=2131165331;
  public static final int av_dp_216=2131165332;
  public static final int av_dp_217=2131165333;
  public static final int av_dp_218=2131165334;
  public static final int av_dp_219=2131165335;
  public static final int av_dp_22=2131165336;
  public static final int av_dp_220=2131165337;
  public static final int av_dp_221=2131165338;
  public static final int av_dp_222=2131165339;
  public static final int av_dp_223=2131165340;
  public static final int av_dp_224=2131165341;
  public static final int av_dp_225=2131165342;
  public static final int av_dp_226=2131165343;
  public static final int av_dp_227=2131165344;
  public static final int av_dp_228=2131165345;
  public static final int av_dp_229=2131165346;
  public static final int av_dp_23=2131165347;
  public static final int av_dp_230=2131165348;
  public static final int av_dp_231=2131165349;
  public static final int av_dp_232=2131165350;
  public static final int av_dp_233=2131165351;
  public static final int av_dp_234=2131165352;
  public static final int av_dp_235=2131165353;
  public static final int av_dp_236=2131165354;
  public static final int av_dp_237=2131165355;
  public static final int av_dp_238=2131165356;
  public static final int av_dp_239=2131165357;
  public static final int av_dp_24=2131165358;
  public static final int av_dp_240=2131165359;
  public static final int av_dp_241=2131165360;
  public static final int av_dp_242=2131165361;
  public static final int av_dp_243=2131165362;
  public static final int av_dp_244=2131165363;
  public static final int av_dp_245=2131165364;
  public static final int av_dp_246=2131165365;
  public static final int av_dp_247=2131165366;
  public static final int av_dp_248=2131165367;
  public static final int av_dp_249=2131165368;
  public static final int av_dp_25=2131165369;
  public static final int av_dp_250=2131165370;
  public static final int av_dp_251=2131165371;
  public static final int av_dp_252=2131165372;
  public static final int av_dp_253=2131165373;
  public static final int av_dp_254=2131165374;
  public static final int av_dp_255=2131165375;
  public static final int av_dp_256=2131165376;
  public static final int av_dp_257=2131165377;
  public static final int av_dp_258=2131165378;
  public static final int av_dp_259=2131165379;
  public static final int av_dp_26=2131165380;
  public static final int av_dp_260=2131165381;
  public static final int av_dp_261=2131165382;
  public static final int av_dp_262=2131165383;
  public static final int av_dp_263=2131165384;
  public static final int av_dp_264=2131165385;
  public static final int av_dp_265=2131165386;
  public static final int av_dp_266=2131165387;
  public static final int av_dp_267=2131165388;
  public static final int av_dp_268=2131165389;
  public static final int av_dp_269=2131165390;
  public static final int av_dp_27=2131165391;
  public static final int av_dp_270=2131165392;
  public static final int av_dp_271=2131165393;
  public static final int av_dp_272=2131165394;
  public static final int av_dp_273=2131165395;
  public static final int av_dp_274=2131165396;
  public static final int av_dp_275=2131165397;
  public static final int av_dp_276=2131165398;
  public static final int av_dp_277=2131165399;
  public static final int av_dp_278=2131165400;
  public static final int av_dp_279=2131165401;
  public static final int av_dp_28=2131165402;
  public static final int av_dp_280=2131165403;
  public static final int av_dp_281=2131165404;
  public static final int av_dp_282=2131165405;
  public static final int av_dp_283=2131165406;
  public static final int av_dp_284=2131165407;
  public static final int av_dp_285=2131165408;
  public static final int av_dp_286=2131165409;
  public static final int av_dp_287=2131165410;
  public static final int av_dp_288=2131165411;
  public static final int av_dp_289=2131165412;
  public static final int av_dp_29=2131165413;
  public static final int av_dp_290=2131165414;
  public static final int av_dp_291=2131165415;
  public static final int av_dp_292=2131165416;
  public static final int av_dp_293=2131165417;
  public static final int av_dp_294=2131165418;
  public static final int av_dp_295=2131165419;
  public static final int av_dp_296=2131165420;
  public static final int av_dp_297=2131165421;
  public static final int av_dp_298=2131165422;
  public static final int av_dp_299=2131165423;
  /**
   * The same text sort puts av_dp_3 at 2131165424, right after av_dp_299 at 2131165423, and it
   * then steps into av_dp_30 at 2131165425.
   */
  public static final int av_dp_3=2131165424;
  public static final int av_dp_30=2131165425;
  public static final int av_dp_300=2131165426;
  public static final int av_dp_31=2131165427;
  /**
   * Unlike the plain dp_ names at 300 and above, the larger av_dp_ suffixes stay in the main run.
   * av_dp_31 is 2131165427, av_dp_312 is 2131165428, av_dp_32 is 2131165429 and av_dp_326 is
   * 2131165430, all without a gap.
   */
  public static final int av_dp_312=2131165428;
  public static final int av_dp_32=2131165429;
  public static final int av_dp_326=2131165430;
  public static final int av_dp_33=2131165431;
  public static final int av_dp_34=2131165432;
  public static final int av_dp_35=2131165433;
  public static final int av_dp_36=2131165434;
  public static final int av_dp_37=2131165435;
  public static final int av_dp_38=2131165436;
  /**
   * av_dp_382 likewise fits in the main run at 2131165437, between av_dp_38 at 2131165436 and
   * av_dp_39 at 2131165438.
   */
  public static final int av_dp_382=2131165437;
  public static final int av_dp_39=2131165438;
  public static final int av_dp_4=2131165439;
  public static final int av_dp_40=2131165440;
  public static final int av_dp_41=2131165441;
  public static final int av_dp_42=2131165442;
  public static final int av_dp_43=2131165443;
  public static final int av_dp_44=2131165444;
  public static final int av_dp_45=2131165445;
  public static final int av_dp_46=2131165446;
  public static final int av_dp_47=2131165447;
  public static final int av_dp_48=2131165448;
  public static final int av_dp_49=2131165449;
  public static final int av_dp_5=2131165450;
  public static final int av_dp_50=2131165451;
  public static final int av_dp_51=2131165452;
  public static final int av_dp_52=2131165453;
  public static final int av_dp_53=2131165454;
  public static final int av_dp_54=2131165455;
  public static final int av_dp_55=2131165456;
  public static final int av_dp_56=2131165457;
  public static final int av_dp_57=2131165458;
  public static final int av_dp_58=2131165459;
  public static final int av_dp_59=2131165460;
  public static final int av_dp_6=2131165461;
  public static final int av_dp_60=2131165462;
  public static final int av_dp_61=2131165463;
  public static final int av_dp_62=2131165464;
  public static final int av_dp_63=2131165465;
  public static final int av_dp_64=2131165466;
  public static final int av_dp_65=2131165467;
  public static final int av_dp_66=2131165468;
  public static final int av_dp_67=2131165469;
  public static final int av_dp_68=2131165470;
  public static final int av_dp_69=2131165471;
  public static final int av_dp_7=2131165472;
  public static final int av_dp_70=2131165473;
  public static final int av_dp_71=2131165474;
  public static final int av_dp_72=2131165475;
  public static final int av_dp_73=2131165476;
  public static final int av_dp_74=2131165477;
  public static final int av_dp_75=2131165478;
  public static final int av_dp_76=2131165479;
  public static final int av_dp_77=2131165480;
  public static final int av_dp_78=2131165481;
  public static final int av_dp_79=2131165482;
  public static final int av_dp_8=2131165483;
  public static final int av_dp_80=2131165484;
  public static final int av_dp_81=2131165485;
  public static final int av_dp_82=2131165486;
  public static final int av_dp_83=2131165487;
  public static final int av_dp_84=2131165488;
  public static final int av_dp_85=2131165489;
  public static final int av_dp_86=2131165490;
  public static final int av_dp_87=2131165491;
  public static final int av_dp_88=2131165492;
  public static final int av_dp_89=2131165493;
  public static final int av_dp_9=2131165494;
  public static final int av_dp_90=2131165495;
  public static final int av_dp_91=2131165496;
  public static final int av_dp_92=2131165497;
  public static final int av_dp_93=2131165498;
  public static final int av_dp_94=2131165499;
  public static final int av_dp_95=2131165500;
  public static final int av_dp_96=2131165501;
  public static final int av_dp_97=2131165502;
  public static final int av_dp_98=2131165503;
  /**
   * av_dp_99 closes the av_dp_ group at 2131165504. Counting from av_dp_0 at 2131165201 gives 304
   * values, matching the 304 av_dp_ fields listed.
   */
  public static final int av_dp_99=2131165504;
  /**
   * The twelve av_shield_ fields take 2131166014 through 2131166025 in the last run. That places
   * them between av_dialog_item_height at 2131166013 and av_sp_64 at 2131166026, not next to
   * av_dp_99 in the listing above.
   */
  public static final int av_shield_divider_firstrow_marginTop=2131166014;
  public static final int av_shield_divider_height=2131166015;
  public static final int av_shield_divider_marginTop=2131166016;
  public static final int av_shield_item_min_height=2131166017;
  public static final int av_shield_main_icon_padding_right=2131166018;
  public static final int av_shield_main_padding_left=2131166019;
  public static final int av_shield_main_padding_right=2131166020;
  public static final int av_shield_main_text_padding_right=2131166021;
  public static final int av_shield_panel_height=2131166022;
  public static final int av_shield_right_icon_margin_right=2131166023;
  public static final int av_shield_setting_switch_padding_right=2131166024;
  public static final int av_shield_text_rowspacing=2131166025;
  /**
   * av_sp_0 resumes the main run at 2131165505, one past av_dp_99. The text-sorted av_sp_0 through
   * av_sp_40 take 2131165505 through 2131165545, which is 41 values. Only av_sp_64 and av_sp_96
   * are placed elsewhere.
   */
  public static final int av_sp_0=2131165505;
  public static final int av_sp_1=2131165506;
  public static final int av_sp_10=2131165507;
  public static final int av_sp_11=2131165508;
  public static final int av_sp_12=2131165509;
  public static final int av_sp_13=2131165510;
  public static final int av_sp_14=2131165511;
  public static final int av_sp_15=2131165512;
  public static final int av_sp_16=2131165513;
  public static final int av_sp_17=2131165514;
  public static final int av_sp_18=2131165515;
  public static final int av_sp_19=2131165516;
  public static final int av_sp_2=2131165517;
  public static final int av_sp_20=2131165518;
  public static final int av_sp_21=2131165519;
  public static final int av_sp_22=2131165520;
  public static final int av_sp_23=2131165521;
  public static final int av_sp_24=2131165522;
  public static final int av_sp_25=2131165523;
  public static final int av_sp_26=2131165524;
  public static final int av_sp_27=2131165525;
  public static final int av_sp_28=2131165526;
  public static final int av_sp_29=2131165527;
  public static final int av_sp_3=2131165528;
  public static final int av_sp_30=2131165529;
  public static final int av_sp_31=2131165530;
  public static final int av_sp_32=2131165531;
  public static final int av_sp_33=2131165532;
  public static final int av_sp_34=2131165533;
  public static final int av_sp_35=2131165534;
  public static final int av_sp_36=2131165535;
  public static final int av_sp_37=2131165536;
  public static final int av_sp_38=2131165537;
  public static final int av_sp_39=2131165538;
  public static final int av_sp_4=2131165539;
  public static final int av_sp_40=2131165540;
  public static final int av_sp_5=2131165541;
  public static final int av_sp_6=2131165542;
  /**
   * av_sp_64 gets 2131166026 in the last run. The next line, av_sp_7, carries on the main run at
   * 2131165543, one past av_sp_6's 2131165542.
   */
  public static final int av_sp_64=2131166026;
  public static final int av_sp_7=2131165543;
  public static final int av_sp_8=2131165544;
  public static final int av_sp_9=2131165545;
  /**
   * av_sp_96 is 2131166027, directly after av_sp_64 in the last run. av_sp_9 just above it, at
   * 2131165545, is the final av_sp_ id in the main run.
   */
  public static final int av_sp_96=2131166027;
  /**
   * At 2131166028 this field lies in the last run, between av_sp_96 and
   * common_loading_anim_size_samll. It is a separate id from title_bar_min_height further down,
   * which is 2131166047.
   */
  public static final int av_title_bar_min_height=2131166028;
  /**
   * The common_ fields pick up the main run at 2131165546, right after av_sp_9's 2131165545. They
   * climb to common_titlebar_shadow_height at 2131165576. The exceptions are
   * common_loading_anim_size_samll, common_main_tab_height and the common_toparea_ fields, which
   * sit in later runs.
   */
  public static final int common_dimen_12dp=2131165546;
  public static final int common_dimen_40dp=2131165547;
  public static final int common_dimen_48dp=2131165548;
  public static final int common_dimen_52dp=2131165549;
  public static final int common_dimen_64dp=2131165550;
  public static final int common_dimen_timepicker=2131165551;
  public static final int common_divider_width=2131165552;
  public static final int common_edit_text2_height=2131165553;
  /**
   * The seven common_font_size_ fields, a through g, take 2131165554 through 2131165560. Letter
   * order and id order agree here.
   */
  public static final int common_font_size_a=2131165554;
  public static final int common_font_size_b=2131165555;
  public static final int common_font_size_c=2131165556;
  public static final int common_font_size_d=2131165557;
  public static final int common_font_size_e=2131165558;
  public static final int common_font_size_f=2131165559;
  public static final int common_font_size_g=2131165560;
  /**
   * The four common_list_row_height_ fields take 2131165561 through 2131165564, with the suffix
   * digit rising alongside the id.
   */
  public static final int common_list_row_height_1=2131165561;
  public static final int common_list_row_height_2=2131165562;
  public static final int common_list_row_height_3=2131165563;
  public static final int common_list_row_height_4=2131165564;
  /**
   * At 2131166029 this field is in the last run, between av_title_bar_min_height at 2131166028 and
   * dialog_item_height at 2131166030. The listed neighbour just below, common_main_tab_height,
   * holds 2131166002, which belongs to yet another run.
   */
  public static final int common_loading_anim_size_samll=2131166029;
  /**
   * common_main_tab_height and the six common_toparea_ fields make up the short third run,
   * 2131166002 through 2131166008. It sits between sp_78 at 2131166001 and
   * adblock_common_padding_left at 2131166009.
   */
  public static final int common_main_tab_height=2131166002;
  /**
   * The common_space_txt_ fields, b through g, take 2131165565 through 2131165570, continuing
   * straight on from common_list_row_height_4.
   */
  public static final int common_space_txt_b=2131165565;
  public static final int common_space_txt_c=2131165566;
  public static final int common_space_txt_d=2131165567;
  public static final int common_space_txt_e=2131165568;
  public static final int common_space_txt_f=2131165569;
  public static final int common_space_txt_g=2131165570;
  /**
   * The six common_titlebar_ fields run from 2131165571 to 2131165576.
   * common_titlebar_shadow_height is the last common_ id in the main run before dp_0.
   */
  public static final int common_titlebar_content_height=2131165571;
  public static final int common_titlebar_height=2131165572;
  public static final int common_titlebar_lite_height=2131165573;
  public static final int common_titlebar_setting_height=2131165574;
  public static final int common_titlebar_setting_min_width=2131165575;
  public static final int common_titlebar_shadow_height=2131165576;
  /**
   * These six common_toparea_ fields take 2131166003 through 2131166008. Together with
   * common_main_tab_height just before them, they complete the third run.
   */
  public static final int common_toparea_btn_h=2131166003;
  public static final int common_toparea_height=2131166004;
  public static final int common_toparea_icon_margin_r=2131166005;
  public static final int common_toparea_icon_w=2131166006;
  public static final int common_toparea_padding_r=2131166007;
  public static final int common_toparea_text_margin_lr=2131166008;
  /**
   * dialog_item_height is 2131166030 and av_dialog_item_height is 2131166013. Although the names
   * differ only by a prefix, they are two distinct ids, and one cannot stand in for the other.
   */
  public static final int dialog_item_height=2131166030;
  /**
   * dp_0 continues the main run at 2131165577, right after common_titlebar_shadow_height. From
   * dp_0 through dp_299 the ids follow text order, giving 300 values up to dp_99 at 2131165876.
   * For example, dp_1 is 2131165578, dp_10 is 2131165579 and dp_100 is 2131165580.
   */
  public static final int dp_0=2131165577;
  public static final int dp_1=2131165578;
  public static final int dp_10=2131165579;
  public static final int dp_100=2131165580;
  public static final int dp_101=2131165581;
  public static final int dp_102=2131165582;
  public static final int dp_103=2131165583;
  public static final int dp_104=2131165584;
  public static final int dp_105=2131165585;
  public static final int dp_106=2131165586;
  public static final int dp_107=2131165587;
  public static final int dp_108=2131165588;
  public static final int dp_109=2131165589;
  public static final int dp_11=2131165590;
  public static final int dp_110=2131165591;
  public static final int dp_111=2131165592;
  public static final int dp_112=2131165593;
  public static final int dp_113=2131165594;
  public static final int dp_114=2131165595;
  /**
   * dp_1145 is 2131165944. It belongs to the second run, which holds every four-digit dp_ name and
   * every dp_ name from 300 upward and spans 2131165944 to 2131165998. That is why the main-run
   * neighbours dp_114 at 2131165595 and dp_115 at 2131165596 stay one apart despite this line
   * between them.
   */
  public static final int dp_1145=2131165944;
  public static final int dp_115=2131165596;
  public static final int dp_116=2131165597;
  public static final int dp_1160=2131165945;
  public static final int dp_117=2131165598;
  public static final int dp_118=2131165599;
  public static final int dp_119=2131165600;
  public static final int dp_12=2131165601;
  public static final int dp_120=2131165602;
  public static final int dp_121=2131165603;
  public static final int dp_122=2131165604;
  public static final int dp_123=2131165605;
  public static final int dp_124=2131165606;
  public static final int dp_125=2131165607;
  public static final int dp_126=2131165608;
  public static final int dp_127=2131165609;
  public static final int dp_128=2131165610;
  public static final int dp_129=2131165611;
  public static final int dp_13=2131165612;
  public static final int dp_130=2131165613;
  public static final int dp_131=2131165614;
  public static final int dp_132=2131165615;
  public static final int dp_133=2131165616;
  public static final int dp_134=2131165617;
  public static final int dp_135=2131165618;
  public static final int dp_136=2131165619;
  /**
   * dp_1360 and dp_1375 take 2131165946 and 2131165947 in the second run. Meanwhile the
   * surrounding dp_136, dp_137 and dp_138 keep consecutive main-run ids from 2131165619 to
   * 2131165621.
   */
  public static final int dp_1360=2131165946;
  public static final int dp_137=2131165620;
  public static final int dp_1375=2131165947;
  public static final int dp_138=2131165621;
  public static final int dp_139=2131165622;
  public static final int dp_14=2131165623;
  public static final int dp_140=2131165624;
  public static final int dp_141=2131165625;
  public static final int dp_142=2131165626;
  public static final int dp_143=2131165627;
  public static final int dp_144=2131165628;
  public static final int dp_145=2131165629;
  public static final int dp_146=2131165630;
  public static final int dp_147=2131165631;
  public static final int dp_148=2131165632;
  public static final int dp_149=2131165633;
  public static final int dp_15=2131165634;
  public static final int dp_150=2131165635;
  public static final int dp_151=2131165636;
  public static final int dp_152=2131165637;
  public static final int dp_153=2131165638;
  public static final int dp_154=2131165639;
  public static final int dp_155=2131165640;
  public static final int dp_156=2131165641;
  public static final int dp_157=2131165642;
  public static final int dp_1575=2131165948;
  public static final int dp_158=2131165643;
  public static final int dp_159=2131165644;
  public static final int dp_1590=2131165949;
  public static final int dp_16=2131165645;
  public static final int dp_160=2131165646;
  public static final int dp_161=2131165647;
  public static final int dp_162=2131165648;
  public static final int dp_163=2131165649;
  public static final int dp_164=2131165650;
  public static final int dp_165=2131165651;
  public static final int dp_166=2131165652;
  public static final int dp_167=2131165653;
  public static final int dp_168=2131165654;
  public static final int dp_169=2131165655;
  public static final int dp_17=2131165656;
  public static final int dp_170=2131165657;
  public static final int dp_171=2131165658;
  public static final int dp_172=2131165659;
  public static final int dp_173=2131165660;
  public static final int dp_174=2131165661;
  public static final int dp_175=2131165662;
  public static final int dp_176=2131165663;
  public static final int dp_177=2131165664;
  public static final int dp_178=2131165665;
  public static final int dp_179=2131165666;
  public static final int dp_18=2131165667;
  public static final int dp_180=2131165668;
  public static final int dp_1805=2131165950;
  public static final int dp_181=2131165669;
  public static final int dp_182=2131165670;
  public static final int dp_183=2131165671;
  public static final int dp_184=2131165672;
  public static final int dp_185=2131165673;
  public static final int dp_186=2131165674;
  public static final int dp_187=2131165675;
  public static final int dp_188=2131165676;
  public static final int dp_189=2131165677;
  public static final int dp_19=2131165678;
  public static final int dp_190=2131165679;
  public static final int dp_191=2131165680;
  public static final int dp_192=2131165681;
  public static final int dp_193=2131165682;
  public static final int dp_194=2131165683;
  public static final int dp_195=2131165684;
  public static final int dp_196=2131165685;
  public static final int dp_197=2131165686;
  public static final int dp_198=2131165687;
  public static final int dp_199=2131165688;
  /**
   * dp_2 follows dp_199 by text order and is 2131165689, one past dp_199's 2131165688. The next
   * two, dp_20 and dp_200, are 2131165690 and 2131165691.
   */
  public static final int dp_2=2131165689;
  public static final int dp_20=2131165690;
  public static final int dp_200=2131165691;
  public static final int dp_201=2131165692;
  public static final int dp_202=2131165693;
  /**
   * dp_2020 is 2131165951 in the second run, while its listed neighbours dp_202 and dp_203 are
   * 2131165693 and 2131165694.
   */
  public static final int dp_2020=2131165951;
  public static final int dp_203=2131165694;
  public static final int dp_204=2131165695;
  public static final int dp_205=2131165696;
  public static final int dp_206=2131165697;
  public static final int dp_207=2131165698;
  public static final int dp_208=2131165699;
  public static final int dp_209=2131165700;
  public static final int dp_21=2131165701;
  public static final int dp_210=2131165702;
  public static final int dp_211=2131165703;
  public static final int dp_212=2131165704;
  public static final int dp_213=2131165705;
  public static final int dp_214=2131165706;
  public static final int dp_215=2131165707;
  public static final int dp_216=2131165708;
  public static final int dp_217=2131165709;
  public static final int dp_218=2131165710;
  public static final int dp_219=2131165711;
  public static final int dp_22=2131165712;
  public static final int dp_220=2131165713;
  public static final int dp_221=2131165714;
  public static final int dp_222=2131165715;
  public static final int dp_223=2131165716;
  public static final int dp_2235=2131165952;
  public static final int dp_224=2131165717;
  public static final int dp_225=2131165718;
  public static final int dp_226=2131165719;
  public static final int dp_227=2131165720;
  public static final int dp_228=2131165721;
  public static final int dp_229=2131165722;
  public static final int dp_23=2131165723;
  public static final int dp_230=2131165724;
  public static final int dp_231=2131165725;
  public static final int dp_232=2131165726;
  public static final int dp_233=2131165727;
  public static final int dp_234=2131165728;
  public static final int dp_235=2131165729;
  public static final int dp_236=2131165730;
  public static final int dp_237=2131165731;
  public static final int dp_238=2131165732;
  public static final int dp_239=2131165733;
  public static final int dp_24=2131165734;
  public static final int dp_240=2131165735;
  public static final int dp_241=2131165736;
  public static final int dp_242=2131165737;
  public static final int dp_243=2131165738;
  public static final int dp_244=2131165739;
  public static final int dp_245=2131165740;
  public static final int dp_246=2131165741;
  public static final int dp_247=2131165742;
  public static final int dp_248=2131165743;
  public static final int dp_249=2131165744;
  public static final int dp_25=2131165745;
  public static final int dp_250=2131165746;
  public static final int dp_251=2131165747;
  public static final int dp_252=2131165748;
  public static final int dp_253=2131165749;
  public static final int dp_254=2131165750;
  public static final int dp_255=2131165751;
  public static final int dp_256=2131165752;
  public static final int dp_257=2131165753;
  public static final int dp_258=2131165754;
  public static final int dp_259=2131165755;
  public static final int dp_26=2131165756;
  public static final int dp_260=2131165757;
  public static final int dp_261=2131165758;
  public static final int dp_262=2131165759;
  public static final int dp_263=2131165760;
  public static final int dp_264=2131165761;
  public static final int dp_265=2131165762;
  public static final int dp_266=2131165763;
  public static final int dp_267=2131165764;
  public static final int dp_268=2131165765;
  public static final int dp_269=2131165766;
  public static final int dp_27=2131165767;
  public static final int dp_270=2131165768;
  public static final int dp_271=2131165769;
  public static final int dp_272=2131165770;
  public static final int dp_273=2131165771;
  public static final int dp_274=2131165772;
  public static final int dp_275=2131165773;
  public static final int dp_276=2131165774;
  public static final int dp_277=2131165775;
  public static final int dp_278=2131165776;
  public static final int dp_279=2131165777;
  public static final int dp_28=2131165778;
  public static final int dp_280=2131165779;
  public static final int dp_281=2131165780;
  public static final int dp_282=2131165781;
  public static final int dp_283=2131165782;
  public static final int dp_284=2131165783;
  public static final int dp_285=2131165784;
  public static final int dp_286=2131165785;
  public static final int dp_287=2131165786;
  public static final int dp_288=2131165787;
  public static final int dp_289=2131165788;
  public static final int dp_29=2131165789;
  public static final int dp_290=2131165790;
  public static final int dp_291=2131165791;
  public static final int dp_292=2131165792;
  public static final int dp_293=2131165793;
  public static final int dp_294=2131165794;
  public static final int dp_295=2131165795;
  public static final int dp_296=2131165796;
  public static final int dp_297=2131165797;
  public static final int dp_298=2131165798;
  public static final int dp_299=2131165799;
  /**
   * dp_3 is 2131165800, right after dp_299 at 2131165799. Past this point the two runs interleave
   * line by line, so neighbouring lines can differ by more than a hundred.
   */
  public static final int dp_3=2131165800;
  public static final int dp_30=2131165801;
  /**
   * Here the interleaving starts. dp_30 is 2131165801, dp_300 is 2131165953, dp_305 is 2131165954
   * and dp_31 is 2131165802. Each run stays consecutive on its own, but the listing switches
   * between them.
   */
  public static final int dp_300=2131165953;
  public static final int dp_305=2131165954;
  public static final int dp_31=2131165802;
  public static final int dp_310=2131165955;
  public static final int dp_314=2131165956;
  public static final int dp_32=2131165803;
  public static final int dp_320=2131165957;
  public static final int dp_327=2131165958;
  public static final int dp_33=2131165804;
  public static final int dp_335=2131165959;
  public static final int dp_34=2131165805;
  public static final int dp_340=2131165960;
  public static final int dp_344=2131165961;
  public static final int dp_347=2131165962;
  public static final int dp_35=2131165806;
  public static final int dp_350=2131165963;
  public static final int dp_36=2131165807;
  public static final int dp_360=2131165964;
  public static final int dp_37=2131165808;
  public static final int dp_370=2131165965;
  public static final int dp_38=2131165809;
  public static final int dp_380=2131165966;
  public static final int dp_39=2131165810;
  public static final int dp_390=2131165967;
  /**
   * The same pattern holds for the 4xx names: dp_4 is 2131165811 and dp_40 is 2131165812, both in
   * the main run, while dp_400 jumps to 2131165968 in the second run.
   */
  public static final int dp_4=2131165811;
  public static final int dp_40=2131165812;
  public static final int dp_400=2131165968;
  public static final int dp_41=2131165813;
  public static final int dp_415=2131165969;
  public static final int dp_42=2131165814;
  public static final int dp_420=2131165970;
  public static final int dp_43=2131165815;
  public static final int dp_430=2131165971;
  public static final int dp_44=2131165816;
  public static final int dp_440=2131165972;
  public static final int dp_445=2131165973;
  public static final int dp_448=2131165974;
  public static final int dp_45=2131165817;
  public static final int dp_450=2131165975;
  public static final int dp_46=2131165818;
  public static final int dp_460=2131165976;
  public static final int dp_462=2131165977;
  public static final int dp_47=2131165819;
  public static final int dp_470=2131165978;
  public static final int dp_48=2131165820;
  public static final int dp_480=2131165979;
  public static final int dp_49=2131165821;
  public static final int dp_5=2131165822;
  public static final int dp_50=2131165823;
  public static final int dp_500=2131165980;
  public static final int dp_51=2131165824;
  public static final int dp_515=2131165981;
  public static final int dp_52=2131165825;
  public static final int dp_520=2131165982;
  public static final int dp_53=2131165826;
  public static final int dp_530=2131165983;
  public static final int dp_54=2131165827;
  public static final int dp_540=2131165984;
  public static final int dp_545=2131165985;
  public static final int dp_55=2131165828;
  public static final int dp_550=2131165986;
  public static final int dp_56=2131165829;
  public static final int dp_57=2131165830;
  public static final int dp_58=2131165831;
  public static final int dp_584=2131165987;
  public static final int dp_59=2131165832;
  public static final int dp_6=2131165833;
  public static final int dp_60=2131165834;
  public static final int dp_61=2131165835;
  public static final int dp_62=2131165836;
  public static final int dp_63=2131165837;
  public static final int dp_64=2131165838;
  public static final int dp_65=2131165839;
  public static final int dp_650=2131165988;
  public static final int dp_66=2131165840;
  public static final int dp_660=2131165989;
  public static final int dp_67=2131165841;
  public static final int dp_68=2131165842;
  public static final int dp_69=2131165843;
  public static final int dp_7=2131165844;
  public static final int dp_70=2131165845;
  public static final int dp_71=2131165846;
  public static final int dp_715=2131165990;
  public static final int dp_72=2131165847;
  public static final int dp_73=2131165848;
  public static final int dp_730=2131165991;
  public static final int dp_74=2131165849;
  public static final int dp_740=2131165992;
  public static final int dp_75=2131165850;
  public static final int dp_76=2131165851;
  public static final int dp_77=2131165852;
  public static final int dp_78=2131165853;
  public static final int dp_79=2131165854;
  public static final int dp_790=2131165993;
  public static final int dp_8=2131165855;
  public static final int dp_80=2131165856;
  public static final int dp_81=2131165857;
  public static final int dp_82=2131165858;
  public static final int dp_83=2131165859;
  public static final int dp_84=2131165860;
  public static final int dp_85=2131165861;
  public static final int dp_850=2131165994;
  public static final int dp_86=2131165862;
  public static final int dp_87=2131165863;
  public static final int dp_88=2131165864;
  public static final int dp_89=2131165865;
  public static final int dp_9=2131165866;
  public static final int dp_90=2131165867;
  public static final int dp_91=2131165868;
  public static final int dp_92=2131165869;
  public static final int dp_93=2131165870;
  public static final int dp_930=2131165995;
  public static final int dp_935=2131165996;
  public static final int dp_94=2131165871;
  public static final int dp_945=2131165997;
  public static final int dp_95=2131165872;
  public static final int dp_96=2131165873;
  public static final int dp_97=2131165874;
  public static final int dp_98=2131165875;
  /**
   * dp_985 is 2131165998, the last of the 55 values in the second run. The run then moves on to
   * sp_45 at 2131165999, not to the next listed line.
   */
  public static final int dp_985=2131165998;
  /**
   * dp_99 is 2131165876, the final dp_ id in the main run. The main run continues at
   * list_app_icon_size on the next line with 2131165877.
   */
  public static final int dp_99=2131165876;
  public static final int list_app_icon_size=2131165877;
  /**
   * main_padding_left and main_padding_right are 2131166031 and 2131166032 in the last run, while
   * the list_app_icon_size and mainscreen_ fields around them belong to the main run.
   */
  public static final int main_padding_left=2131166031;
  public static final int main_padding_right=2131166032;
  /**
   * The eleven mainscreen_ fields take 2131165878 through 2131165888, each one past the line
   * before, ending with mainscreen_item_height.
   */
  public static final int mainscreen_disk_btn_height=2131165878;
  public static final int mainscreen_disk_btn_width=2131165879;
  public static final int mainscreen_disk_fastscan_image_height=2131165880;
  public static final int mainscreen_disk_fastscan_image_width=2131165881;
  public static final int mainscreen_disk_loading_height=2131165882;
  public static final int mainscreen_disk_loading_width=2131165883;
  public static final int mainscreen_disk_normal_height=2131165884;
  public static final int mainscreen_disk_normal_width=2131165885;
  public static final int mainscreen_disk_progress_height=2131165886;
  public static final int mainscreen_disk_progress_width=2131165887;
  public static final int mainscreen_item_height=2131165888;
  /**
   * margin_top_from_title is 2131166033 in the last run, squeezed between the main-run ids
   * 2131165888 and 2131165889 in the listing.
   */
  public static final int margin_top_from_title=2131166033;
  /**
   * The fourteen paysafe_ fields take 2131165889 through 2131165902 in name order. So
   * paysafe_detail_height comes first, and the long
   * paysafe_up_layout_padding_in_the_middle_of_summary_button comes last.
   */
  public static final int paysafe_detail_height=2131165889;
  public static final int paysafe_detail_text_size=2131165890;
  public static final int paysafe_head_height=2131165891;
  public static final int paysafe_item_height=2131165892;
  public static final int paysafe_item_padding=2131165893;
  public static final int paysafe_item_text_size=2131165894;
  public static final int paysafe_score_height=2131165895;
  public static final int paysafe_score_percent_symbol=2131165896;
  public static final int paysafe_score_width=2131165897;
  public static final int paysafe_up_layout_button_width=2131165898;
  public static final int paysafe_up_layout_icon_standard_size=2131165899;
  public static final int paysafe_up_layout_icon_warn_size=2131165900;
  public static final int paysafe_up_layout_padding_in_the_middle_of_icon_summary=2131165901;
  public static final int paysafe_up_layout_padding_in_the_middle_of_summary_button=2131165902;
  /**
   * popup_window_width1 is 2131166034, one past margin_top_from_title in the last run. It has no
   * tie to the paysafe_ ids listed just above it.
   */
  public static final int popup_window_width1=2131166034;
  /**
   * The twelve shield_ fields take 2131166035 through 2131166046. Their names mirror many
   * av_shield_ names, but their ids are all different. For example, shield_divider_height is
   * 2131166036 while av_shield_divider_height is 2131166015.
   */
  public static final int shield_divider_firstrow_marginTop=2131166035;
  public static final int shield_divider_height=2131166036;
  public static final int shield_divider_marginTop=2131166037;
  public static final int shield_item_min_height=2131166038;
  public static final int shield_main_icon_padding_right=2131166039;
  public static final int shield_main_text_padding_right=2131166040;
  public static final int shield_panel_height=2131166041;
  public static final int shield_right_icon_margin_right=2131166042;
  public static final int shield_setting_switch_padding_right=2131166043;
  public static final int shield_text_rowspacing=2131166044;
  public static final int shield_text_rowspacing_piece=2131166045;
  public static final int shield_title_bar_tip_height=2131166046;
  /**
   * sp_0 resumes the main run at 2131165903, right after paysafe_ ends. The text-sorted sp_0
   * through sp_40 take 2131165903 through 2131165943, which is 41 values, and sp_9 is the highest
   * id in the main run.
   */
  public static final int sp_0=2131165903;
  public static final int sp_1=2131165904;
  public static final int sp_10=2131165905;
  public static final int sp_11=2131165906;
  public static final int sp_12=2131165907;
  public static final int sp_13=2131165908;
  public static final int sp_14=2131165909;
  public static final int sp_15=2131165910;
  public static final int sp_16=2131165911;
  public static final int sp_17=2131165912;
  public static final int sp_18=2131165913;
  public static final int sp_19=2131165914;
  public static final int sp_2=2131165915;
  public static final int sp_20=2131165916;
  public static final int sp_21=2131165917;
  public static final int sp_22=2131165918;
  public static final int sp_23=2131165919;
  public static final int sp_24=2131165920;
  public static final int sp_25=2131165921;
  public static final int sp_26=2131165922;
  public static final int sp_27=2131165923;
  public static final int sp_28=2131165924;
  public static final int sp_29=2131165925;
  public static final int sp_3=2131165926;
  public static final int sp_30=2131165927;
  public static final int sp_31=2131165928;
  public static final int sp_32=2131165929;
  public static final int sp_33=2131165930;
  public static final int sp_34=2131165931;
  public static final int sp_35=2131165932;
  public static final int sp_36=2131165933;
  public static final int sp_37=2131165934;
  public static final int sp_38=2131165935;
  public static final int sp_39=2131165936;
  public static final int sp_4=2131165937;
  public static final int sp_40=2131165938;
  /**
   * sp_45 is 2131165999. Like sp_62 at 2131166000 and sp_78 at 2131166001, it closes the second
   * run after the high dp_ fields, so none of the three is next to sp_40's 2131165938.
   */
  public static final int sp_45=2131165999;
  public static final int sp_5=2131165939;
  public static final int sp_6=2131165940;
  public static final int sp_62=2131166000;
  public static final int sp_7=2131165941;
  public static final int sp_78=2131166001;
  public static final int sp_8=2131165942;
  public static final int sp_9=2131165943;
  /**
   * title_bar_min_height is 2131166047, one below the highest id. It is a different value from
   * av_title_bar_min_height's 2131166028.
   */
  public static final int title_bar_min_height=2131166047;
  /**
   * toast_padding holds 2131166048, the largest value in the class, and it ends the last run.
   * av_commnon_toast_padding, by contrast, is 2131166011, near the start of that same run.
   */
  public static final int toast_padding=2131166048;
}
