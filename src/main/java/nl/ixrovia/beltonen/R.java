package nl.ixrovia.beltonen;

public final class R {
    private R() {}

    public static final class color {
        public static int bg = 2131034145;
        public static int bg2 = 2131034146;
        public static int brass = 2131034147;
        public static int ink = 2131034210;
        public static int line = 2131034211;
        public static int muted = 2131034866;
        public static int red = 2131034877;
        public static int text = 2131034890;
        public static int wit = 2131034893;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher = 2131165328;
        public static int ic_menu = 2131165332;
        public static int kaart = 2131165339;

        private drawable() {}
    }

    public static final class id {
        public static int bewaarKnop = 2131230805;
        public static int bibliotheekActies = 2131230806;
        public static int bibliotheekKies = 2131230807;
        public static int helpVersie = 2131230907;
        public static int helpVersieKaart = 2131230908;
        public static int leeg = 2131230930;
        public static int luisterKnop = 2131230939;
        public static int menuKnop = 2131230965;
        public static int menu_hulp = 2131230966;
        public static int menu_versie = 2131230967;
        public static int naam = 2131231002;
        public static int opneemKnop = 2131231033;
        public static int persoonKies = 2131231047;
        public static int persoonKnop = 2131231048;
        public static int persoonLos = 2131231049;
        public static int persoonRij = 2131231050;
        public static int siteLink = 2131231096;
        public static int status = 2131231120;
        public static int telefoonActies = 2131231139;
        public static int telefoonKies = 2131231140;
        public static int telefoonKnop = 2131231141;
        public static int telefoonLeeg = 2131231142;
        public static int telefoonLink = 2131231143;
        public static int terugKnop = 2131231144;
        public static int timer = 2131231162;
        public static int toevoegKnop = 2131231166;
        public static int toonAlarm = 2131231168;
        public static int toonLuister = 2131231169;
        public static int toonMelding = 2131231170;
        public static int toonMeta = 2131231171;
        public static int toonNaam = 2131231172;
        public static int toonOproep = 2131231173;
        public static int toonPersoon = 2131231174;
        public static int toonWis = 2131231175;

        private id() {}
    }

    public static final class layout {
        public static int activity_help = 2131427356;
        public static int activity_main = 2131427357;
        public static int item_toon = 2131427376;
        public static int spinner_dropdown = 2131427437;
        public static int spinner_item = 2131427438;

        private layout() {}
    }

    public static final class menu {
        public static int hoofdmenu = 2131558400;

        private menu() {}
    }

    public static final class string {
        public static int alarm = 2131689499;
        public static int annuleren = 2131689501;
        public static int app_name = 2131689502;
        public static int beluisteren = 2131689504;
        public static int help_bedrijf = 2131689527;
        public static int help_gebruik = 2131689528;
        public static int help_gebruik_titel = 2131689529;
        public static int help_ontwikkelaar = 2131689530;
        public static int help_ontwikkelaars_titel = 2131689531;
        public static int help_site = 2131689532;
        public static int help_telefoon = 2131689533;
        public static int help_versie = 2131689534;
        public static int help_versie_menu = 2131689535;
        public static int inleiding = 2131689538;
        public static int koppel_persoon = 2131689540;
        public static int leeg = 2131689541;
        public static int melding = 2131689580;
        public static int menu = 2131689581;
        public static int menu_hulp = 2131689582;
        public static int naam_hint = 2131689645;
        public static int ontkoppel = 2131689646;
        public static int ontkoppel_vraag = 2131689647;
        public static int op_de_telefoon = 2131689648;
        public static int opnemen = 2131689649;
        public static int oproep = 2131689650;
        public static int opslaan = 2131689651;
        public static int sectie_bibliotheek = 2131689661;
        public static int sectie_opname = 2131689662;
        public static int sectie_telefoon = 2131689663;
        public static int standaard_naam = 2131689666;
        public static int status_bezig = 2131689668;
        public static int status_klaar = 2131689669;
        public static int status_wacht = 2131689670;
        public static int stop = 2131689671;
        public static int telefoon_knop = 2131689672;
        public static int telefoon_leeg = 2131689673;
        public static int telefoon_vraag = 2131689674;
        public static int terug = 2131689675;
        public static int toast_afspelen = 2131689676;
        public static int toast_alarm = 2131689677;
        public static int toast_bewaard = 2131689678;
        public static int toast_contact_mislukt = 2131689679;
        public static int toast_contacten = 2131689680;
        public static int toast_eerst_opnemen = 2131689681;
        public static int toast_geen_opname = 2131689682;
        public static int toast_melding = 2131689683;
        public static int toast_mic = 2131689684;
        public static int toast_mic_instellingen = 2131689685;
        public static int toast_microfoon = 2131689686;
        public static int toast_ontkoppel_mislukt = 2131689687;
        public static int toast_ontkoppeld = 2131689688;
        public static int toast_opname_klaar = 2131689689;
        public static int toast_oproep = 2131689690;
        public static int toast_opslaan = 2131689691;
        public static int toast_opslag = 2131689692;
        public static int toast_persoon = 2131689693;
        public static int toast_schrijven = 2131689694;
        public static int toast_schrijven_nog = 2131689695;
        public static int toast_te_kort = 2131689696;
        public static int toast_telefoon_toestemming = 2131689697;
        public static int toast_toegevoegd = 2131689698;
        public static int toast_toevoegen_mislukt = 2131689699;
        public static int toast_verwijderd = 2131689700;
        public static int toast_zet_mislukt = 2131689701;
        public static int toon_toevoegen = 2131689702;
        public static int verwijder_vraag = 2131689703;
        public static int voetnoot = 2131689704;
        public static int wenkbrauw = 2131689705;
        public static int wis = 2131689706;

        private string() {}
    }

    public static final class style {
        public static int Theme_Beltonen = 2131755553;

        private style() {}
    }
}
